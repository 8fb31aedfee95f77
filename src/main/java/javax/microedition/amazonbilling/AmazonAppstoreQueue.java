/*
 * Holds purchase results waiting to be delivered to a `Callback`, together with a map from SDK
 * request ids to SKUs. Each queued product is tagged with the user id given to `init`.
 * `invokeCallback` delivers and removes only that user's products, leaving other users' entries in
 * the queue. Adding or delivering products saves both collections to a record store, and `load`
 * appends the stored entries to what is in memory.
 */
package javax.microedition.amazonbilling;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

public class AmazonAppstoreQueue {

	/**
	 * equals compares SKU, quantity, status and user id, so addProduct ignores an exact duplicate.
	 */
	private class QueuedProduct {

		public String sku = null;

		public String userId = null;

		public int quantity = 0;

		public int status = 0;

		public QueuedProduct() {}

		public QueuedProduct(final String sku, final String userId,
				final int quantity, final int status) {
			this.sku = sku;
			this.quantity = quantity;
			this.status = status;
			this.userId = userId;
		}

		public void readFrom(final DataInputStream in) throws IOException {
			sku = in.readUTF();
			userId = in.readUTF();
			quantity = in.readInt();
			status = in.readInt();
		}

		public void writeTo(final DataOutputStream out) throws IOException {
			out.writeUTF(sku);
			out.writeUTF(userId);
			out.writeInt(quantity);
			out.writeInt(status);
		}

		@Override
		public boolean equals(Object other) {
			boolean result =  false;

			if(other instanceof QueuedProduct) {
				final QueuedProduct product = (QueuedProduct) other;

				result = sku.equals(product.sku) &&
						quantity == product.quantity &&
						status == product.status &&
						userId.equals(product.userId);
			}

			return result;
		}
	}

	/**
	 * The status is one of the RESULT_ codes from AmazonAppstoreBilling; the shown callers always
	 * pass a quantity of 0.
	 */
	public interface Callback {

		public abstract void onPurchaseResponse(String sku, int quantity,
				int status);

	}

	/**
	 * Maps request id to SKU; an entry lives only until lookupRequest retrieves it.
	 */
	private Hashtable<String, String> requestIds =
			new Hashtable<String, String>();

	private Vector<QueuedProduct> products =
			new Vector<QueuedProduct>();

	private Callback callback;

	private String userId;

	/**
	 * The product is tagged with the current user id. For example, two receipts for the same SKU
	 * and status produce a single entry. Each real addition is saved at once.
	 */
	public void addProduct(final String sku, final int quantity,
			final int status) {
		final QueuedProduct product = new QueuedProduct(sku, userId, quantity, status);

		synchronized (products) {
			if(!products.contains(product)) {
				products.addElement(product);
				save();
			}
		}
	}

	/**
	 * Not saved here; the mapping reaches storage on the next save triggered by a product change.
	 */
	public void addRequest(final String requestId, final String sku) {

		synchronized (requestIds) {
			requestIds.put(requestId, sku);
		}
	}

	public void init(String userId) {
		this.userId = userId;
		load();
	}

	/**
	 * Nothing happens without a callback. Delivered products are collected and removed after the
	 * loop, because removing them while iterating the Vector would break the iteration. The
	 * callback runs while the products lock is held.
	 */
	public void invokeCallback() {

		if (callback != null) {
			final Vector<QueuedProduct> consumed =
					new Vector<AmazonAppstoreQueue.QueuedProduct>();

			synchronized (products) {
				for(QueuedProduct p : products) {
					if(p.userId.equals(userId)) {
						callback.onPurchaseResponse(p.sku, p.quantity, p.status);
						consumed.add(p);
					}
				}
				products.removeAll(consumed);
				save();
			}
		}
	}

	/**
	 * Layout: product count, the products, then the request count and key/value pairs. Entries are
	 * appended to the in-memory collections, and a read error stops loading silently.
	 */
	public void load() {
		ByteArrayInputStream bais = null;
		DataInputStream in = null;
		RecordStore rs = null;

		try {
			rs = RecordStore.openRecordStore("lonpntl", true);
			bais = new ByteArrayInputStream(rs.getRecord(1));
			in = new DataInputStream(bais);
			final int count = in.readInt();

			synchronized (products) {
				for(int k = 0; k < count; ++k) {
					final QueuedProduct product = new QueuedProduct();
					product.readFrom(in);
					products.add(product);
				}
			}

			final int count2 = in.readInt();
			synchronized (requestIds) {
				for(int k = 0; k < count2; ++k) {
					final String key = in.readUTF();
					final String value = in.readUTF();
					requestIds.put(key, value);
				}
			}
		} catch (Exception e) {
		} finally {
			try { in.close();      } catch(Exception e) {}
			try { bais.close();    } catch(Exception e) {}
			try { rs.closeRecordStore(); } catch(Exception e) {}
		}
	}

	/**
	 * One-shot: the first call returns the SKU and removes the mapping, and a second call for the
	 * same id returns null.
	 */
	public String lookupRequest(final String requestId) {
		synchronized (requestIds) {
			final String result = requestIds.get(requestId);
			if (result != null) requestIds.remove(requestId);
			return result;
		}
	}

	/**
	 * Overwrites record 1 when the store already has records, otherwise adds the first one; errors
	 * are only printed.
	 */
	public void save() {
		ByteArrayOutputStream baos = null;
		DataOutputStream out = null;
		RecordStore rs = null;

		try {
			baos = new ByteArrayOutputStream();
			out = new DataOutputStream(baos);

			synchronized (products) {
				out.writeInt(products.size());
				for(QueuedProduct p: products) p.writeTo(out);
			}

			synchronized (requestIds) {
				out.writeInt(requestIds.size());
				for(String key: requestIds.keySet()) {
					out.writeUTF(key);
					out.writeUTF(requestIds.get(key));
				}
			}

			rs = RecordStore.openRecordStore("lonpntl", true);
			final byte []data = baos.toByteArray();
			if(rs.getNumRecords() != 0)
				rs.setRecord(1, data, 0, data.length);
			else
				rs.addRecord(data, 0, data.length);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try { out.close();	 } catch(Exception e) {}
			try { baos.close();	 } catch(Exception e) {}
			try { rs.closeRecordStore(); } catch(Exception e) {}
		}
	}

	/**
	 * Anything already queued for the current user is delivered to the new callback immediately.
	 */
	public void setCallback(Callback callback) {
		this.callback = callback;
		invokeCallback();
	}
}
