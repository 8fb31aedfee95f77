/*
 * Builds vertex and texture-coordinate arrays that draw textured rectangles, each as two triangles
 * of six vertices. Coordinates are 16.16 fixed-point ints in native-order direct buffers. AddRect
 * appends at VertextCount, while setRect and setTextureRect overwrite a rectangle by index. Each
 * rectangle's raw x, y, w and h are also kept as plain ints for reading back. setTexture must come
 * before any texture rectangle is set, because texture coordinates are divided by the texture's
 * padded size.
 */
package com.mg.engine.drivers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

public class MG_VERTEX {
	/**
	 * Counts rectangles, not vertices. CurVertexPos advances by 12 ints for each one.
	 */
	public int VertextCount = 0;
	public int CurVertexPos = 0;
	public static int VertexInRect = 6;
	private IntBuffer VertexPos;
	private IntBuffer TexturePos;
	private int [][] vertexPosArray;
	private int [][] texturePosArray;
	private int textureWidth;
	private int textureHeight;
	private MG_TEXTURE Texture;
	public MG_VERTEX(int VCount) {
		
		// 2 ints of 4 bytes per vertex
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(VertexInRect * (VCount << 3));
		// Native byte order matches what the GL driver reads from direct buffers.
		byteBuf.order(ByteOrder.nativeOrder());		
		VertexPos = byteBuf.asIntBuffer();
		byteBuf = ByteBuffer.allocateDirect(VertexInRect * (VCount << 3));
		byteBuf.order(ByteOrder.nativeOrder());		
		TexturePos = byteBuf.asIntBuffer();
		// Four ints per rectangle hold the x, y, w and h exactly as passed.
		vertexPosArray = new int [VCount][4];
		texturePosArray = new int [VCount][4];
	}
	
	public void addRect(int vertex, int vx, int vy, int vw, int vh, int tx, int ty, int tw, int th) {
		setRect(vertex, vx, vy, vw, vh);
		setTextureRect(vertex, tx, ty, tw, th);
	}
	
	public void setRect(int vertex, int vx, int vy, int vw, int vh) {
		int[] pos = vertexPosArray[vertex];
		pos[0] = vx;
		pos[1] = vy;
		pos[2] = vw;
		pos[3] = vh;
		// fixed-point 16.16 coordinates
		int top = vy << 16;
		// top is saved before vy is overwritten. vy becomes the bottom edge, vw the right edge
		// (using the already shifted vx) and vh the top. For example, 10,20,30,40 gives left
		// 10<<16, bottom 60<<16, right 40<<16 and top 20<<16.
		vx  = vx << 16;
		vy  = (vy + vh) << 16;
		vw  = (vx + (vw << 16));
		vh  = top;
		// Each rectangle takes 12 ints. The two triangles are left-bottom, left-top, right-top and
		// left-bottom, right-top, right-bottom.
		VertexPos.position(vertex * VertexInRect * 2);
		VertexPos.put(vx);
		VertexPos.put(vy);

		VertexPos.put(vx);
		VertexPos.put(vh);

		VertexPos.put(vw);
		VertexPos.put(vh);

		VertexPos.put(vx);
		VertexPos.put(vy);

		VertexPos.put(vw);
		VertexPos.put(vh);

		VertexPos.put(vw);
		VertexPos.put(vy);
		
		
		// The position is reset so the buffer is read from its start.
		VertexPos.position(0);
	}
	
	public void setTextureRect(int vertex, int tx, int ty, int tw, int th ) {
		int[] pos = texturePosArray[vertex];
		pos[0] = tx;
		pos[1] = ty;
		pos[2] = tw;
		pos[3] = th;
		float x1 = tx;
		// The y range is flipped so the vertex bottom samples row ty+th. On a 256-wide texture, tx
		// 64 and tw 64 give left 16384 and right 32768 in 16.16.
		float y1 = ty + th;
		float x2 = tx + tw;
		float y2 = ty; 
		int left = (int) ( (x1 / textureWidth) * 65536f);
		int bottom = (int) ( (y1 / textureHeight) * 65536f);
		int right = (int)( (x2 / textureWidth) * 65536f);
		int top = (int)( (y2 / textureHeight) * 65536f);
		int index = vertex * VertexInRect * 2;
		
		TexturePos.position(index);
		TexturePos.put(left);// left
		TexturePos.put(bottom);// bottom

		TexturePos.put(left);// left
		TexturePos.put(top);// top

		TexturePos.put(right);// right
		TexturePos.put(top);// top

		TexturePos.put(left);// left
		TexturePos.put(bottom);// bottom

		TexturePos.put(right);// right
		TexturePos.put(top);// top

		TexturePos.put(right);// right
		TexturePos.put(bottom);// bottom
		TexturePos.position(0);
	}
	
	
	public boolean AddRect(int VertexX, int VertexY, int VertexW, int VertexH,
		int TextureX, int TextureY, int TextureW, int TextureH) {		
		try
		{
			addRect(VertextCount, VertexX, VertexY, VertexW, VertexH,
					 TextureX,TextureY, TextureW, TextureH);
			VertextCount++;
			// On any failure, such as exceeding the VCount capacity given to the constructor, this
			// logs and exits the process.
			CurVertexPos = CurVertexPos + (VertexInRect * 2);
			
			return true;
		}
		catch(Exception e)
		{
			MG_LOG.Print("MG_VERTEX: AddRect: Error: "+e.getMessage());
			e.printStackTrace();
			System.exit(0);
			return false;
		}
	}

	
	/**
	 * Returns the stored array itself, so writing to it changes the read-back copy but not the GL
	 * buffers; the overload below copies into the caller's array.
	 */
	public int[] getRectVertexPos(int index) {
		return vertexPosArray[index];
	}
	
	public void getRectVertexPos(int index, int arr[]) {
		int[] pos = vertexPosArray[index];
		arr[0] = pos[0];
		arr[1] = pos[1];
		arr[2] = pos[2];
		arr[3] = pos[3];
	}
	
	
	public int[] getRectTexturePos(int index) {
		return texturePosArray[index];
	}
	
	public void getRectTexturePos(int index, int arr[]) {
		int[] pos = texturePosArray[index];
		arr[0] = pos[0];
		arr[1] = pos[1];
		arr[2] = pos[2];
		arr[3] = pos[3];
	}
	
	public IntBuffer getVertexPos() {
		return VertexPos;
	}
	public void setVertexPos(IntBuffer vertexPos) {
		VertexPos = vertexPos;
	}
	public int getVertextCount() {
		return VertextCount;
	}
	public void setVertextCount(int vertextCount) {
		VertextCount = vertextCount;
	}
	public int getCurVertexPos() {
		return CurVertexPos;
	}
	public void setCurVertexPos(int curVertexPos) {
		CurVertexPos = curVertexPos;
	}
	public static int getVertexInRect() {
		return VertexInRect;
	}
	public static void setVertexInRect(int vertexInRect) {
		VertexInRect = vertexInRect;
	}
	public IntBuffer getTexturePos() {
		return TexturePos;
	}
	public void setTexturePos(IntBuffer texturePos) {
		TexturePos = texturePos;
	}
	public MG_TEXTURE getTexture() {
		return Texture;
	}
	/**
	 * The padded size is cached here. Rectangles set before this call, or before the texture
	 * changes size, keep their old coordinates.
	 */
	public void setTexture(MG_TEXTURE texture) {
		Texture = texture;
		textureWidth = texture.getWidth();
		textureHeight = texture.getHeight();
	}
}
