package javax.microedition.lcdui;

/**
 * The MIDP drawing surface, as HCLib.draw(Graphics) names it. The game draws through OpenGL
 * (HCLib.drawGL), so nothing draws on this type.
 */
public class Graphics {
}
