/*
 * Loads a sprite animation from a binary stream and keeps, for each frame, its layers, named
 * object rectangles and a bounding box. Animation.load reads a frame count and then lets each
 * AnimationFrame read its own records from the same stream, so the stream must be positioned at
 * the count and each frame consumes exactly its bytes. Each layer gets a 3x3 transform from
 * getTransformationMatrix, built from the sprite image size and the layer fields, and that
 * transform is used at load time to place the sprite's corners for the frame bounds. The animation
 * bounds are then the union of all frame bounds.
 */
package com.jalrorel.sdk.external.gui;

import java.io.DataInputStream;
import java.io.IOException;

class Animation
{
	static class AnimationFrameLayer
	{
		/**
		 * Position of the layer, applied as the last translation in getTransformationMatrix.
		 */
		public final GUIPoint offset = new GUIPoint();
		public int transform = 0;
		public int spriteIndex = 0;
		/**
		 * Holds the unsigned byte read from the stream, so it ranges over 0..255.
		 */
		public short mask = (short)0;
		/**
		 * Scale factor read as a percentage, e.g. a stored 150 becomes 1.5f.
		 */
		public float scaleX = 0.0f;
		public float scaleY = 0.0f;
		public int alpha = 0;
		public int rotation = 0;
		public final GUIPoint pivot = new GUIPoint();
		public int dx = 0;
		public int dy = 0;
		/**
		 * Transform built once in load from this layer's fields and its sprite's size.
		 */
		public float[] matrix = null;
	};

	static class AnimationFrame
	{
		/**
		 * Each object record is five shorts, and getObject uses elements 1 to 4 as x, y, width and
		 * height.
		 */
		private final static int ELEMENTS_PER_OBJECT = 5;

		private AnimationFrameLayer[] layers = null;
		private short[] objects = null;
		private final GUIRect bounds = new GUIRect();
		private int drawCountMax = 0;
		private int drawCount = 0;

		/**
		 * Reads one frame record: draw-count limit, layer count, one fixed-size record per layer,
		 * then an object count and the object shorts. The reads must stay in this order and width,
		 * since the next frame starts right after. AImages must hold an entry for every sprite
		 * index that a layer names.
		 */
		public void load(DataInputStream AStream, GameImage[] AImages) throws IOException
		{
			int minX, minY, maxX, maxY;
			final float[] points=new float[12]; //4 corners: x row, y row, homogeneous row
			
			drawCountMax = AStream.readInt();
			drawCount = 0;

			short layersNumber = AStream.readShort();
			layers = new AnimationFrameLayer[layersNumber];
			maxX = maxY = Integer.MIN_VALUE;
			minX = minY = Integer.MAX_VALUE;
			for (int i = 0; i < layersNumber; i++)
			{
				layers[i] = new AnimationFrameLayer();
				
				layers[i].offset.x = AStream.readShort();
				layers[i].offset.y = AStream.readShort();
				layers[i].spriteIndex = AStream.readShort();
				layers[i].mask = (short)((int)AStream.readByte() & 0xFF);
				layers[i].transform = AStream.readShort();
				layers[i].scaleX = (float)AStream.readShort() / 100.0f;
				layers[i].scaleY = (float)AStream.readShort() / 100.0f;
				layers[i].alpha = AStream.readShort();
				layers[i].rotation = AStream.readShort();
				layers[i].pivot.x = (int)AStream.readShort();
				layers[i].pivot.y = (int)AStream.readShort();

				layers[i].dx = 0;
				layers[i].dy = 0;

				// Only the low 15 bits of spriteIndex pick the image, so the top bit never affects
				// the lookup.
				int spIndex = layers[i].spriteIndex & 0x7fff;

				layers[i].matrix=getTransformationMatrix(layers[i], AImages[spIndex]);
				int spWidth = AImages[spIndex].width;
				int spHeight = AImages[spIndex].height;
				// Fills a 3x4 column-per-corner block: x row 0,w,w,0, y row 0,h,0,h and a row of
				// ones, giving corners (0,0), (w,h), (w,0) and (0,h).
				points[0] = points[3] = points[4] = points[6] = 0.0f;
				points[1] = points[2] = (float)spWidth;
				points[5] = points[7] = (float)spHeight;
				points[8] = points[9] = points[10] = points[11] = 1.0f;
				
				float[] points2 = Matrix.multiply(points, layers[i].matrix);
				// Columns k of the transformed block hold each corner's x at k and y at k+4, and
				// the frame box grows to cover all four.
				for(int k=0; k<4; ++k) {
				  if (minX > (int)points2[k]) { minX= (int)points2[k]; }
				  if (minY > (int)points2[k+4]) { minY= (int)points2[k+4]; }
				  if (maxX < (int)points2[k]) { maxX= (int)points2[k]; }
				  if (maxY < (int)points2[k+4]) { maxY= (int)points2[k+4]; }
				}
				if (layers[i].rotation != 0)
				{
					maxX *= 1;
				}
			}

			// With no layers, min stays MAX_VALUE and max MIN_VALUE, so the stored box is not a
			// real area.
			bounds.set(minX, minY, maxX-minX, maxY-minY);

			// The count is a signed byte, so only 1..127 give objects. For example, a count of 2
			// reads 10 shorts.
			int ALen = AStream.readByte();
			if (ALen > 0)
			{
				int olen = ALen * ELEMENTS_PER_OBJECT;
				objects = new short[olen];
				for (int i = 0; i < olen; i++)
				{
					objects[i] = AStream.readShort();
				}
			}
		}

		public AnimationFrameLayer getLayer(int index)
		{
			return layers == null ? null : layers[index];
		}

		public int getLayerCount()
		{
			return layers == null ? 0 : layers.length;
		}

		/**
		 * With no objects r becomes an empty rectangle at the origin. Otherwise an index past the
		 * end throws ArrayIndexOutOfBoundsException.
		 */
		public void getObject(int AIndex, GUIRect r)
		{
			if (objects == null)
			{
				r.set(0, 0, 0, 0);
				return;
			}

			int offIndex = AIndex * ELEMENTS_PER_OBJECT ;

			r.set(objects[offIndex+1], objects[offIndex+2], objects[offIndex+3], objects[offIndex+4]);
		}

		public int getObjectCount()
		{
			return objects == null ? 0 : objects.length / ELEMENTS_PER_OBJECT;
		}

		public void getBounds(GUIRect r)
		{
			r.set(bounds);
		}
		
		public int getDrawCountMax() 
		{
			return drawCountMax;
		}

		public int getDrawCount() 
		{
			return drawCount;
		}
		
		public void setDrawCount(int adrawCount) 
		{
			drawCount = adrawCount;
		}

	}; //AnimationFrame

	private AnimationFrame[] frames = null;
	private GUIRect bounds = null;
	protected int offsetX = 0;
	protected int offsetY = 0;
	protected int width = 0;
	protected int height = 0;
	protected int minX = 0;
	protected int minY = 0;
	protected int maxX = 0;
	protected int maxY = 0;
	protected int alpha = 255;

	public Animation()
	{
	}

	/**
	 * minX and minY start at MAX_VALUE so the first frame sets them. maxX and maxY start at 0, so
	 * they never drop below 0. width and height are measured from the overall minimum once every
	 * frame is read.
	 */
	public void load(DataInputStream AStream, GameImage[] AImages) throws IOException
	{
		minX = minY = Integer.MAX_VALUE;
		maxX = maxY = 0;
		width = height = Integer.MIN_VALUE;

		// Read as unsigned, so up to 65535 frames.
		int fcount = (int) AStream.readUnsignedShort();
		frames = new AnimationFrame[fcount];
		GUIRect r = new GUIRect();
		for (int i = 0; i < frames.length; i++)
		{
			frames[i] = new AnimationFrame();
			frames[i].load(AStream, AImages);
			frames[i].getBounds(r);
			if (minX > r.point.x) minX = r.point.x;
			if (minY > r.point.y) minY = r.point.y;
			if (maxX < r.point.x + r.size.width) maxX = r.point.x + r.size.width;
			if (maxY < r.point.y + r.size.height) maxY = r.point.y + r.size.height;
			if (width < r.point.x + r.size.width) width = r.point.x + r.size.width;
			if (height < r.point.y + r.size.height) height = r.point.y + r.size.height;
		}
		// Example: frame boxes (-5,0,10,10) and (0,-3,20,5) give min (-5,-3), max (20,10), width
		// 20+5=25 and height 10+3=13. With no frames the fields keep their start values.
		if (fcount > 0) { width -= minX; height -= minY; }

        bounds = new GUIRect(minX , minY , width, height);
	}

	public void getObject(int AObjectId, int AFrameId, GUIRect r)
	{
		frames[AFrameId].getObject(AObjectId, r);
	}

	/**
	 * Returns the object from the first frame whose lookup does not throw. A frame with no objects
	 * fills r with zeros without throwing, so it ends the search.
	 */
	public void getObject(int AObjectId, GUIRect r)
	{
		for (int i = 0; i < frames.length; i++)
		{
			try
			{
				getObject(AObjectId, i, r);
				return;
			}
			catch (IndexOutOfBoundsException e)
			{
			}
		}

		throw new IndexOutOfBoundsException();
	}

	public int getFramesCount()
	{
		return frames.length;
	}

	public AnimationFrame getFrame(int AIndex)
	{
		return frames[AIndex];
	}

	/**
	 * The rectangle is borrowed from the shared pool and must be freed after use. Only its size is
	 * copied into sz.
	 */
	public void getFrameSize(int index, GUISize sz)
	{
		GUIRect r = GUIRect.getPool().lock();
		frames[index].getBounds(r);
		sz.set(r.size);
		GUIRect.getPool().free(r);
	}

	/**
	 * Same pooled borrow as getFrameSize, but copies the frame's top-left point.
	 */
	public void getFrameOffset(int index, GUIPoint pt)
	{
		GUIRect r = GUIRect.getPool().lock();
		frames[index].getBounds(r);
		pt.set(r.point);
		GUIRect.getPool().free(r);
	}

	public GUIRect getBounds()
	{
		return bounds;
	}

	public Animation cloneObject()
	{
		throw new RuntimeException("unsupported");
	}

	public void setAlpha(int alpha)
	{
		this.alpha = alpha;
	}

	public int getAlfa()
	{
		return this.alpha;
	}

	public int getWidth()
	{
		return this.width;
	}

	public int getHeight()
	{
		return this.height;
	}

	public void getOffset(GUIPoint pt)
	{
		pt.set(this.offsetX, this.offsetY);
	}

	public void getMinPoint(GUIPoint pt)
	{
		pt.set(this.minX, this.minY);
	}

	public void getMaxPoint(GUIPoint pt)
	{
		pt.set(this.maxX, this.maxY);
	}

	/**
	 * Composes, in order: move the image centre to the origin, turn by the transform's quarter
	 * turn, mirror, move back by the half sizes, apply the layer scale, rotate by the layer's
	 * degrees around its pivot, then translate by the layer offset. Transform 0 or any unlisted
	 * code keeps no turn and no mirror.
	 */
	public static float[] getTransformationMatrix(AnimationFrameLayer layer, GameImage AImages)
	{
		GUIPoint scale = new GUIPoint(1, 1);

		int AImageW = AImages.width;
		int AImageH = AImages.height;
		float rotationRadians = (float)0.0d;
		int shiftX = AImageW >> 1;
		int shiftY = AImageH >> 1;

		// quarter-turn transforms swap the image width and height
		switch (layer.transform)
		{
			case 4:
				scale = new GUIPoint(1, -1);
				rotationRadians = (float)Math.toRadians(270d);
				// After a quarter turn the half sizes are swapped. For example, a 40x20 image is
				// shifted by (-20,-10), turned, and shifted back by (10,20).
				shiftX = AImageH >> 1;
				shiftY = AImageW >> 1;
				break;
			case 3:
				rotationRadians = (float)Math.toRadians(180d);
				break;
			case 7:
				scale = new GUIPoint(1, -1);
				rotationRadians = (float)Math.toRadians(90d);
				shiftX = AImageH >> 1;
				shiftY = AImageW >> 1;
				break;
			case 2:
				scale = new GUIPoint(-1, 1);
				break;
			case 5:
				rotationRadians = (float)Math.toRadians(90d);
				shiftX = AImageH >> 1;
				shiftY = AImageW >> 1;
				break;
			case 1:
				scale = new GUIPoint(-1, 1);
				rotationRadians = (float)Math.toRadians(180d);
				break;
			case 6:
				rotationRadians = (float)Math.toRadians(270d);
				shiftX = AImageH >> 1;
				shiftY = AImageW >> 1;
				break;
		}

		float[] translateToOrigin =  Matrix.getShiftMatrix(-(AImageW >> 1), -(AImageH >> 1));
        translateToOrigin = Matrix.multiply(translateToOrigin, Matrix.getRotationMatrix(rotationRadians));
        translateToOrigin = Matrix.multiply(translateToOrigin, Matrix.getScaleMatrix(scale.x, scale.y));
		translateToOrigin = Matrix.multiply(translateToOrigin, Matrix.getShiftMatrix(shiftX, shiftY));
		translateToOrigin = Matrix.multiply(translateToOrigin, Matrix.getScaleMatrix(layer.scaleX, layer.scaleY));
		translateToOrigin = Matrix.multiply(translateToOrigin, Matrix.getShiftMatrix(-layer.pivot.x, -layer.pivot.y));
        translateToOrigin = Matrix.multiply(translateToOrigin, Matrix.getRotationMatrix((float)Math.toRadians((float)layer.rotation)));
        translateToOrigin = Matrix.multiply(translateToOrigin, Matrix.getShiftMatrix(layer.pivot.x, layer.pivot.y));
        translateToOrigin = Matrix.multiply(translateToOrigin, Matrix.getShiftMatrix(layer.offset.x, layer.offset.y));

		return translateToOrigin;
	}

	/**
	 * The text rectangle is object 0 of the first frame that getObject(int, GUIRect) accepts.
	 */
	public void getTextRect(GUIRect rect)
	{
		getObject(0, rect);
	}
}
