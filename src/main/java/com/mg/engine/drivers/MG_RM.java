/*
 * Loads asset files into a byte array and text, and parses that text into parallel arrays of names
 * and values, one per carriage-return-separated line of the form "name: value". The getProperty
 * overloads look these up and return null or a given default instead of throwing. Static helpers
 * split strings on separators and save or load byte arrays, trying a directory under
 * /sdcard/MobileGames/ first and falling back to the app's private file storage. The instance
 * methods share state: getText fills data and Text, and ParseText must run on Text before any
 * property lookup finds anything.
 */
package com.mg.engine.drivers;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Vector;

public class MG_RM {
	// Parsing Text
	String[] Parametr;
	// Parsing Text
	String[] ParametrName;
	/**
	 * Raw text that ParseText reads; set by getText or setText.
	 */
	String Text;
	/**
	 * Number of lines from the last ParseText, which bounds the name search.
	 */
	int ParametrCount;
	/**
	 * Bytes from the last getData, or set directly; null when loading failed.
	 */
	byte[] data;

	// /////// Common Function
	public static String delSlash(String FileName) {
		// проверяем что имя файла начинается символом /
		if ((FileName != null) && (FileName.charAt(0) == '/')) {
			// Only one slash is removed: "//a" becomes "/a".
			FileName=FileName.substring(1, FileName.length());
		}
		return FileName;
	}

	public MG_RM() {
		data = null;
		Text = null;
		Parametr = null;
		ParametrName = null;
		ParametrCount = 0;
	}

	// /////// Parsing Text
	public String getProperty(int i) {
		try {
			// An index past the parsed lines throws inside the try, is logged, and gives null.
			if ((i >= 0) && (Parametr != null)) {
				return Parametr[i];
			}
		} catch (Exception ex) {
			MG_LOG.Print("MG_RM: getProperty: Error: " + ex.getMessage());
		}
		return null;
	}

//	////////////////////////////////////////////////////////////////////////////////////
	public String getProperty(String Name) {
		try {
			// The first matching name wins when a name appears on several lines; lines without a
			// name are skipped.
			for (int i = 0; i < ParametrCount; i++) {
				if ((ParametrName[i] != null) && ParametrName[i].equals(Name)) {
					return Parametr[i];
				}
			}
		} catch (Exception ex) {
			MG_LOG.Print("MG_RM: getProperty: Error: " + ex.getMessage());
		}
		return null;
	}

	// ////////////////////////////////////////////////////////////////////////////////////
	public int getProperty(String Name, int dValue) {
		try {
			String text = getProperty(Name);
			if ((text == null) || (text.equals("")))
				return dValue;
			// "42" gives 42; a non-number such as "4x" throws, is logged, and yields dValue.
			return Integer.parseInt(text);
		} catch (Exception ex) {
			MG_LOG.Print("MG_RM: getProperty: Error: " + ex.getMessage());
		}
		return dValue;
	}

	// ///// Parsing Text
	public static String[] SplitValue(String Text, char rz) {
		// Counts one piece plus one more per separator.
		int kol = 1;
		for (int i = 0; i < Text.length(); i++) {
			if (Text.charAt(i) == rz)
				kol++;
		}
		String[] sp = new String[kol];
		// Pieces are peeled off from the end: "a:b:c" with ':' gives c, then b, leaving "a" for
		// index 0. Empty pieces are kept, so "a::" gives "a", "", "".
		for (; --kol > 0;) {
			sp[kol] = Text.substring(Text.lastIndexOf(rz) + 1);
			Text = Text.substring(0, Text.lastIndexOf(rz));
		}
		sp[0] = Text;
		return sp;
	}

	public static Vector SplitStr(String Text) {
		Vector string_vec = new Vector();
		while (Text.length() > 0) {
			// Splits at whichever comes first of '^' or the four-character marker "<CR>", dropping
			// empty pieces: "ab^cd<CR>ef" gives "ab", "cd", "ef", and "ab^" gives just "ab".
			int l = Text.indexOf("^");
			int l1 = Text.indexOf("<CR>");
			if ((l < 0) && (l1 < 0)) {
				string_vec.add(Text);
				return string_vec;
			}
			if ((l >= 0) && ((l < l1) || (l1 < 0))) {
				if (Text.substring(0, l).length() > 0) {
					string_vec.add(Text.substring(0, l));
				}
				Text = Text.substring(l + 1);
			} else {
				if (Text.substring(0, l1).length() > 0) {
					string_vec.add(Text.substring(0, l1));
				}
				// Skips the four characters of "<CR>".
				Text = Text.substring(l1 + 4);
			}
		}
		return string_vec;
	}

	// ///// Parsing Text
	public boolean ParseText() {
		try {
			if (Text == null) {
				return false;
			}
			// Every line after the first begins with the '\n' of a CRLF pair, which the name
			// extraction below skips.
			String[] str = SplitValue(Text, '\r');
			ParametrCount = str.length;
			Parametr = new String[ParametrCount];
			ParametrName = new String[ParametrCount];
			for (int i = 0; i < ParametrCount; i++) {
				String cstr = str[i];
				// The value ends at the first NUL character, or at the end of the line if there is
				// none.
				int z = cstr.indexOf(0);
				if (z == -1)
					z = cstr.length();
				// The value starts after the first space; with no space, indexOf gives -1 and the
				// value starts at 0.
				Parametr[i] = cstr.substring(cstr.indexOf(' ') + 1, z);
				int s = cstr.indexOf('\n') + 1;
				z = cstr.indexOf(':');
				// Example: "\nWidth: 320" gives s 1 and z 6, so the name is "Width" and the value
				// "320"; a line with no ':' after s keeps a null name.
				if ((z - s) > 0)
					ParametrName[i] = cstr.substring(s, z);
			}
		} catch (Exception ex) {
			MG_LOG.Print("MG_RM: ParseText: Error: " + ex.getMessage());
			// A malformed line, such as a NUL before the first space, makes substring throw, and
			// the parse reports false with the arrays partly filled.
			return false;
		}
		return true;
	}

	// /////// Res Manager
	public String getText(String FileName) {
		try {
			// getData also stores the bytes in the data field; a failed load leaves Text null.
			getData(FileName);
			if (data != null)
				Text = new String(data, "UTF-8");
			else
				Text = null;
		} catch (Exception ex) {
			MG_LOG.Print("MG_RM: getText: Error: " + ex.getMessage());
			return null;
		}
		return Text;
	}

	public byte[] getData(String FileName) {
		InputStream fStream = null;
		byte[] data = null;
		try {
			fStream = MG_SYSTEM.context.getAssets().open(FileName,
					AssetManager.ACCESS_BUFFER);
			// The array is sized by available() and filled by one read call; on IOException both
			// the result and the data field are null.
			data = new byte[fStream.available()];
			fStream.read(data);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fStream != null) {
					fStream.close();
				}
			} catch (IOException e) {
			    // ignore
			}
		}
		this.data = data;
		return data;
	}

	// ////////////////////////////////////////////////////////////////////
	public static boolean SaveDataDevice(String FileName, byte[] data) {
	    FileOutputStream stream = null;
		try {
			// MODE_PRIVATE replaces any existing file of that name in the app's private storage; a
			// failure in write or close returns false.
			stream = MG_SYSTEM.context.openFileOutput(FileName,
					Context.MODE_PRIVATE);
			stream.write(data);
			stream.flush();
		} catch (Exception ex) {
			MG_LOG.Print("MG_RM: saveData: Error: " + ex.getMessage());
			return false;
		} finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                return false;
            }
        }
        return true;
	}

	// ////////////////////////////////////////////////////////////////////
	public static byte[] LoadDataDevice(String FileName) {
	    FileInputStream fStream = null;
		byte[] data = null;
		try {
			// A missing file makes openFileInput throw, so the result is null.
			fStream = MG_SYSTEM.context.openFileInput(FileName);
			data = new byte[fStream.available()];
			fStream.read(data);
		} catch (Exception ex) {
			MG_LOG.Print("MG_RM: loadData: Error: " + ex.getMessage());
		} finally {
			try {
				if (fStream != null) {
					fStream.close();
				}
			} catch (IOException e) {
			    // ignore
			}
		}
		return data;
	}

	// ////////////////////////////////////////////////////////////////////
	public static boolean SaveDataFlash(String DirName, String FileName,
			byte[] data, int from, int len) {
	    FileOutputStream stream = null;
	    boolean written = false;
        try {
            try {
                // A trailing '/' is added if missing; an empty DirName makes charAt throw, which
                // the inner catch absorbs, so the method returns false.
                if (DirName.charAt((DirName.length() - 1)) != '/')
                    DirName += "/";
                String fName = "/sdcard/MobileGames/" + DirName;
                File fdir = new File(fName);
                fdir.mkdirs();

                File f = new File(fdir, FileName);
                f.createNewFile();
                stream = new FileOutputStream(f);
                // Only len bytes starting at index from are written.
                stream.write(data, from, len);
                stream.flush();
                written = true;
            } catch (Exception ex) {
                // результат определяется успешной записью и закрытием потока
            } finally {
                // True only when write and flush succeeded and the stream closed; if the file
                // never opened, the method falls through to return false.
                if (stream != null) {
                    try {
                        stream.close();
                        return written;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return false;
        } catch (Exception ex) {
            MG_LOG.Print("MG_RM: SaveDataFlash: SaveDataDisk: " + ex.getMessage());
            return false;
        }
	}

	// ////////////////////////////////////////////////////////////////////
	public static byte[] LoadDataFlash(String DirName, String FileName) {
	    FileInputStream stream = null;
		byte[] data = null;
		try {
			try {
			    // Same path rule as SaveDataFlash, so both resolve to
			    // /sdcard/MobileGames/<DirName>/<FileName>.
			    if (DirName.charAt((DirName.length() - 1)) != '/')
	                DirName += "/";
				String fName = "/sdcard/MobileGames/" + DirName;
				File f = new File(fName, FileName);
				stream = new FileInputStream(f);
				data = new byte[stream.available()];
				stream.read(data);
			} catch (Exception ex) {
				// при ошибке чтения возвращаем то, что успели получить
			} finally {
	            try {
	                if (stream != null) {
	                    stream.close();
	                }
	            } catch (IOException e) {
	                // ignore;
	            }
	        }
		} catch (Exception ex) {
			MG_LOG.Print("MG_RM: LoadDataFlash: SaveDataDisk: " + ex.getMessage());
			return null;
		}
		return data;
	}

	// ////////////////////////////////////////////////////////////////////
	public static boolean SaveData(String DirName, String FileName,
			byte[] data, int from, int len) {
		boolean res = SaveDataFlash(DirName, FileName, data, from, len);
		if (!res) {
			// The fallback name joins DirName and FileName as given: "saves" and "slot1" become
			// "savesslot1", while the first attempt writes /sdcard/MobileGames/saves/slot1.
			// copyOfRange passes only the requested range.
			res = SaveDataDevice(DirName + FileName, Arrays.copyOfRange(data, from, from + len));
		}
		return res;
	}

	// ////////////////////////////////////////////////////////////////////
	public static boolean SaveData(String DirName, String FileName, byte[] data) {
		// data must be non-null, since its length is read before either call.
		boolean res = SaveDataFlash(DirName, FileName, data, 0, data.length);
		if (!res) {
			res = SaveDataDevice(DirName + FileName, data);
		}
		return res;
	}

	// ////////////////////////////////////////////////////////////////////
	public static byte[] LoadData(String DirName, String FileName) {
		byte[] res = LoadDataFlash(DirName, FileName);
		// Only a null result falls back, so a file found on external storage is used even if its
		// read stopped partway.
		if (res == null) {
			res = LoadDataDevice(DirName + FileName);
		}
		return res;
	}
	// ////////////////////////////////////////////////////////////////////
	public byte[] getData() {
		return data;
	}
	public void setData(byte[] data) {
		this.data = data;
	}
	public String getText() {
		return Text;
	}
	public void setText(String text) {
		// Property lookups keep using the previous parse until ParseText runs again.
		Text = text;
	}
	public String[] getParametr() {
		return Parametr;
	}
	public void setParametr(String[] parametr) {
		Parametr = parametr;
	}
}
