/*
 * Draws, animates and places a tree of child objects held by id, and adds scroll-list behaviour
 * when Parametrs[3] marks the container as a list. CalcDrawPos places the container.
 * CalcChildrenPos then writes each list element's axis coordinate from ElementPos plus ShiftNow
 * and recomputes every child, so elements move by having their X or Y rewritten. A press records
 * its start point, dragging sets the shift directly, and release clamps the target Offset into the
 * list range. Animate then eases ShiftNow toward Offset and, after a release, posts {3, ID} once
 * it arrives. Children are looked up through child(), which filters out bad ids and
 * self-references.
 */
package com.mg.engine.objects;

import com.mg.engine.MG_CONFIG;
import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_SPRITE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.drivers.MG_LOG;
import com.mg.engine.utility.Utility;

/**
 * A node of a window's object tree. Childrens holds the ids of the child objects (resolved through
 * Window.GetObject); their order is the drawing order, so later children are drawn on top and win
 * touch ties.
 *
 * A container whose Parametrs[3] is 1 (horizontal) or 2 (vertical) is a scroll list: CreateList
 * fills it with clones of an element container placed one after another along the list axis, and
 * dragging moves them. Offset is the target scroll position (0 at the start, down to
 * getLastElementPos() at the end); ShiftNow is the position shown, which follows Offset a step per
 * frame.
 */
public class MG_CONTAINER extends MG_OBJECT2D
{
	public static final int LIST_NONE = 0;
	public static final int LIST_HORIZONTAL = 1;
	public static final int LIST_VERTICAL = 2;

	/**
	 * Object ids in drawing order; ChildrenAdd refuses an id that is already present.
	 */
	protected short[] Childrens;

	//list
	protected short[] ElementIDs;
	// element position on the list axis, without the shift
	protected int[] ElementPos;
	/**
	 * End of the last element on the list axis, measured from the same origin as ElementPos;
	 * getLastElementPos compares it with the container size.
	 */
	protected int ListLength;
	public int ShiftNow;
	protected int Offset;
	/**
	 * When set, dragging no longer changes the shift, but taps still report the selected element.
	 */
	public boolean isLockMove;
	// set while the shown shift still has to settle, then {3, ID} is posted
	protected boolean ScrollMoving;
	// shift the elements were last placed with
	protected int PlacedShift;

	//touch
	protected boolean TouchPressed;
	/**
	 * Set once the finger has moved a finger size from the start on either axis; a release without
	 * it counts as a tap.
	 */
	protected boolean TouchDrag;
	/**
	 * The touch position and the shift at the press. The drag shift is the start shift plus the
	 * finger's total travel, not a sum of per-move steps.
	 */
	protected int TouchStartX, TouchStartY, TouchStartOffset;

	public MG_CONTAINER(MG_WINDOW Window, int ID, int ParentID, int X, int Y)
	{
		this(Window, ID, ParentID, X, Y, 0, 0, 0, 0, 20, true, null);
	}

	public MG_CONTAINER(MG_WINDOW Window,
						int ID,
						int ParentID,
						int X,
						int Y,
						int Width,
						int Height,
						int PivotX,
						int PivotY,
						int Align,
						boolean Visible,
						MG_SPRITE Sprite)
	{
		super(Window, (short)ID, (short)ParentID, X, Y, Width, Height, (short)PivotX, (short)PivotY, (byte)Align, Visible, Sprite);
		this.ObjectType = MG_OBJECT.CONTAINER;
		this.Childrens = new short[0];
		this.ElementIDs = new short[0];
		this.ElementPos = new int[0];
	}

	@Override
	public MG_OBJECT Clone()
	{
		MG_CONTAINER obj = new MG_CONTAINER(getWindow(), getID(), getParentID(), getX(), getY(), getWidth(), getHeight(), getPivotX(), getPivotY(), getAlign(), isVisible(), getSprite());
		obj.Sx = this.Sx;
		obj.Sy = this.Sy;
		obj.Rotation = this.Rotation;
		obj.Frame = this.Frame;
		obj.DrawCx = this.DrawCx;
		obj.DrawCy = this.DrawCy;
		obj.Parametrs = Utility.CloneArray(this.Parametrs);
		obj.MoveToX = this.MoveToX;
		obj.MoveToY = this.MoveToY;
		obj.MoveToSpeed = this.MoveToSpeed;
		obj.MoveToAccelerate = this.MoveToAccelerate;
		obj.MoveToNow = this.MoveToNow;
		obj.isRotation = this.isRotation;
		obj.isUseColor = this.isUseColor;
		obj.color = this.color;
		// own copies, so a remembered state is not changed by later edits of this container
		obj.Childrens = Utility.CloneArray(this.Childrens);
		obj.ElementIDs = Utility.CloneArray(this.ElementIDs);
		obj.ElementPos = Utility.CloneArray(this.ElementPos);
		obj.ListLength = this.ListLength;
		// The scroll state is copied but the touch state is not, so a clone never starts in the
		// middle of a drag.
		obj.ShiftNow = this.ShiftNow;
		obj.PlacedShift = this.PlacedShift;
		obj.Offset = this.Offset;
		obj.isLockMove = this.isLockMove;
		return obj;
	}

	/**
	 * The object with the given id, or null for -1, the root (-3), ids outside the window and
	 * this container itself, so a bad id in the data cannot recurse.
	 */
	private MG_OBJECT2D child(int id)
	{
		if (id < 0) return null;
		MG_OBJECT2D[] objs = Window.getObjects();
		if (objs == null || id >= objs.length) return null;
		MG_OBJECT2D obj = objs[id];
		return obj == this ? null : obj;
	}

	@Override
	public boolean Draw()
	{
		if (!isVisible()) return true;
		// A container without a sprite draws only its children, and an invisible container hides
		// its whole subtree.
		if (getSprite() != null) super.Draw();
		for (int i = 0; i < Childrens.length; i++)
		{
			MG_OBJECT2D obj = child(Childrens[i]);
			if (obj != null && obj.isVisible()) obj.Draw();
		}
		return true;
	}

	@Override
	public boolean Animate()
	{
		super.Animate();
		// No easing while a finger is down, because TouchMove sets the shift directly then.
		if (getListType() != LIST_NONE && !TouchPressed)
		{
			if (ShiftNow != Offset)
			{
				// half of the way per frame, at least one pixel
				int step = (Offset - ShiftNow) / 2;
				// Integer division truncates toward zero, so the last pixel would give step 0 and
				// is forced to ±1. For example, going from 0 to -10, the shift passes through -5,
				// -7, -8, -9 and -10.
				if (step == 0) step = (Offset > ShiftNow) ? 1 : -1;
				ShiftNow += step;
			}
			// also catches ShiftNow written directly
			if (ShiftNow != PlacedShift)
			{
				CalcChildrenPos();
			}
			// ScrollMoving is set only by a release or by setShift, so reaching the target posts
			// the message once.
			if (ScrollMoving && ShiftNow == Offset)
			{
				ScrollMoving = false;
				MG_ENGINE.AddMessage(new int[] {3, ID});
			}
		}
		for (int i = 0; i < Childrens.length; i++)
		{
			MG_OBJECT2D obj = child(Childrens[i]);
			if (obj != null) obj.Animate();
		}
		return true;
	}

	/**
	 * Same first letter (Cyrillic С) as MG_OBJECT2D, so this overrides it. A container without a
	 * parent (the window's root) takes X and Y as its screen position.
	 */
	@Override
	public boolean CalcDrawPos()
	{
		boolean res = true;
		MG_OBJECT2D parent = null;
		try
		{
			// A lookup that throws is treated as having no parent.
			parent = Window.GetObject(ParentID);
		}
		catch (Exception e)
		{
			parent = null;
		}
		if (parent == null)
		{
			this.DrawCx = (short)(this.X - this.PivotX);
			this.DrawCy = (short)(this.Y - this.PivotY);
		}
		else
		{
			res = super.CalcDrawPos();
		}
		// Runs in both branches, so placing any container repositions its whole subtree.
		CalcChildrenPos();
		return res;
	}

	/**
	 * Puts the list elements at their place plus the shown shift, then recomputes every child.
	 */
	protected void CalcChildrenPos()
	{
		int type = getListType();
		// Recorded first, so Animate does not place the elements again until the shift changes.
		PlacedShift = ShiftNow;
		if (type != LIST_NONE)
		{
			for (int i = 0; i < ElementIDs.length; i++)
			{
				MG_OBJECT2D obj = child(ElementIDs[i]);
				if (obj == null) continue;
				// Only the list-axis coordinate is overwritten; the other coordinate keeps the
				// element's own value.
				if (type == LIST_HORIZONTAL) obj.X = ElementPos[i] + ShiftNow;
				else obj.Y = ElementPos[i] + ShiftNow;
			}
		}
		for (int i = 0; i < Childrens.length; i++)
		{
			MG_OBJECT2D obj = child(Childrens[i]);
			if (obj != null) obj.CalcDrawPos();
		}
	}

	/**
	 * Keeps the best hit among the visible children: the highest SquarePress above 0, and on a tie
	 * the later child. A child container reports what it found inside; any other child reports
	 * itself (a scrollbar answers through its button, but must get the touch itself). A list takes
	 * the touches inside its rectangle that hit nothing in it.
	 */
	@Override
	public boolean GetPressedObject(int[] evt, MG_TEST_OBJECT Result)
	{
		Result.SquarePress = 0;
		Result.Object = null;
		if (!isVisible()) return false;
		MG_TEST_OBJECT test = new MG_TEST_OBJECT();
		for (int i = 0; i < Childrens.length; i++)
		{
			MG_OBJECT2D obj = child(Childrens[i]);
			if (obj == null || !obj.isVisible()) continue;
			test.SquarePress = 0;
			test.Object = null;
			obj.GetPressedObject(evt, test);
			// With >=, a later child with an equal square replaces an earlier one; a child
			// reporting square 0 never wins.
			if (test.Object != null && test.SquarePress > 0 && test.SquarePress >= Result.SquarePress)
			{
				Result.SquarePress = test.SquarePress;
				// Nested containers pass up their inner hit, so the result is the object inside,
				// not the container holding it.
				Result.Object = (obj.getObjectType() == MG_OBJECT.CONTAINER) ? test.Object : obj;
			}
		}
		// Only when no child was hit. The list answers with square 1, the smallest value that can
		// win.
		if (Result.Object == null && getListType() != LIST_NONE
				&& Utility.InsideRectangle(evt[0], evt[1], DrawCx, DrawCy, Width, Height))
		{
			Result.SquarePress = 1;
			Result.Object = this;
		}
		return Result.Object != null;
	}

	@Override
	public boolean TouchDown(int[] evt)
	{
		TouchPressed = true;
		TouchDrag = false;
		TouchStartX = evt[0];
		TouchStartY = evt[1];
		// the list is caught where it is shown, also in the middle of a slide
		Offset = ShiftNow;
		TouchStartOffset = ShiftNow;
		return true;
	}

	@Override
	public boolean TouchMove(int[] evt)
	{
		if (!TouchPressed) return false;
		int finger = MG_CONFIG.getFingerSize();
		// Once set, TouchDrag stays true for the rest of the press, even if the finger moves back.
		if (Math.abs(evt[0] - TouchStartX) >= finger || Math.abs(evt[1] - TouchStartY) >= finger)
		{
			TouchDrag = true;
		}
		int type = getListType();
		if (type != LIST_NONE && !isLockMove)
		{
			int d = (type == LIST_HORIZONTAL) ? evt[0] - TouchStartX : evt[1] - TouchStartY;
			// For example, on a vertical list a press at y 300 with shift -40 followed by a move
			// to y 250 gives shift -90. There is no clamping while dragging, so the list can be
			// pulled past either end.
			Offset = ShiftNow = TouchStartOffset + d;
			CalcChildrenPos();
			Window.TouchMoveScrollBar();
		}
		return true;
	}

	@Override
	public boolean TouchUP(int[] evt)
	{
		if (!TouchPressed) return false;
		TouchPressed = false;
		if (!TouchDrag)
		{
			// a tap: {4, element index or -1, y, x}
			MG_ENGINE.AddMessage(new int[] {MG_ENGINE.ACTION_LIST_ELEMENT_SELECTED, GetElementAt(evt[0], evt[1]), evt[1], evt[0]});
		}
		// Clamping on release makes a list dragged past either end slide back in through Animate.
		Offset = ClampOffset(Offset);
		// After a drag, {3, ID} is always posted once the shift settles; after a tap, it is posted
		// only if the shift was out of range.
		ScrollMoving = TouchDrag || ShiftNow != Offset;
		return true;
	}

	/**
	 * Index of the list element under the point, or -1.
	 */
	public int GetElementAt(int x, int y)
	{
		// The first element containing the point wins. Elements are tested at their draw position,
		// so the answer follows the current shift.
		for (int i = 0; i < ElementIDs.length; i++)
		{
			MG_OBJECT2D obj = child(ElementIDs[i]);
			if (obj != null && obj.isVisible()
					&& Utility.InsideRectangle(x, y, obj.DrawCx, obj.DrawCy, obj.Width, obj.Height))
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Builds the list from count clones of element container elementId (Window.CloneConteiner adds
	 * them and their children to the window). Element i is placed at the element's own position on
	 * the list axis plus (i + skipCount) * (element size + gap). The shift starts at 0.
	 */
	public boolean CreateList(int elementId, int gap, int count, int skipCount)
	{
		try
		{
			int type = getListType();
			if (type == LIST_NONE)
			{
				throw new Exception("container with ID = " + ID + " is not a list (Parametrs[3] must be 1 or 2)");
			}
			MG_OBJECT2D element = Window.GetObject(elementId);
			if (element == null)
			{
				throw new Exception("element with ID = " + elementId + " not found");
			}
			// the elements of an earlier list leave the drawing list
			for (int i = 0; i < ElementIDs.length; i++)
			{
				// Old elements are only unlinked from this container; they stay in the window.
				ChildrenRemove(ElementIDs[i]);
			}
			ElementIDs = new short[0];
			ElementPos = new int[0];

			int size = (type == LIST_HORIZONTAL) ? element.getWidth() : element.getHeight();
			int start = (type == LIST_HORIZONTAL) ? element.getX() : element.getY();
			short[] ids = new short[count];
			int[] pos = new int[count];
			for (int i = 0; i < count; i++)
			{
				MG_CONTAINER el = Window.CloneConteiner(elementId);
				if (el == null)
				{
					throw new Exception("can't clone element with ID = " + elementId);
				}
				el.setVisible(true);
				ids[i] = el.getID();
				// For example, an element at y 10 with height 50, gap 5 and skipCount 1 puts
				// element 0 at 65 and element 1 at 120.
				pos[i] = start + (i + skipCount) * (size + gap);
				ChildrenAdd(el);
			}
			ElementIDs = ids;
			ElementPos = pos;
			// The list ends after the last element, without its trailing gap. With the example
			// above and count 2, that is 10 + 3*55 - 5 = 170.
			ListLength = start + (skipCount + count) * (size + gap) - (count > 0 ? gap : 0);
			Offset = 0;
			ShiftNow = 0;
			ScrollMoving = false;
			TouchPressed = false;
			// Places the clones now rather than waiting for the next frame.
			CalcDrawPos();
			return true;
		}
		catch (Exception e)
		{
			MG_LOG.Print("MG_CONTAINER: CreateList: Error: " + e.getMessage());
		}
		return false;
	}

	/**
	 * 1 = horizontal, 2 = vertical (from Parametrs[3]), 0 = not a list.
	 */
	public int getListType()
	{
		// Needs at least four parameters; any other value of Parametrs[3] makes this a plain
		// container.
		if (Parametrs != null && Parametrs.length > 3
				&& (Parametrs[3] == LIST_HORIZONTAL || Parametrs[3] == LIST_VERTICAL))
		{
			return Parametrs[3];
		}
		return LIST_NONE;
	}

	public int getOffset()
	{
		return Offset;
	}

	/**
	 * The most negative offset: the container size minus the list length, or 0 when the list
	 * fits.
	 */
	public int getLastElementPos()
	{
		int type = getListType();
		if (type == LIST_NONE) return 0;
		int view = (type == LIST_HORIZONTAL) ? Width : Height;
		// For example, height 200 and ListLength 500 give -300; scrolled that far, the end of the
		// list meets the far edge of the container.
		int last = view - ListLength;
		return last < 0 ? last : 0;
	}

	private int ClampOffset(int value)
	{
		// 0 is the upper bound, so the first element cannot be pushed inward past its own
		// position.
		if (value > 0) return 0;
		int last = getLastElementPos();
		if (value < last) return last;
		return value;
	}

	public int getShift()
	{
		return ShiftNow;
	}

	/**
	 * Shows the list at shift at once; the target offset is shift kept inside the list, so a shift
	 * outside (e.g. the container width) slides back in.
	 */
	public void setShift(int shift)
	{
		ShiftNow = shift;
		Offset = ClampOffset(shift);
		ScrollMoving = ShiftNow != Offset;
		CalcChildrenPos();
	}

	public MG_OBJECT2D GetChildren(int i)
	{
		if (i < 0 || i >= Childrens.length) return null;
		// Index i is a position in the drawing order, not an object id.
		return Window.GetObject(Childrens[i]);
	}

	public MG_OBJECT2D GetElement(int i)
	{
		if (i < 0 || i >= ElementIDs.length) return null;
		return Window.GetObject(ElementIDs[i]);
	}

	/**
	 * Appends obj to the drawing list and makes this container its parent.
	 */
	public boolean ChildrenAdd(MG_OBJECT2D obj)
	{
		if (obj == null || obj == this) return false;
		// Refusing duplicates keeps each object drawn and hit-tested once.
		if (ChildrenExist(obj.getID()) != -1) return false;
		short[] tmp = new short[Childrens.length + 1];
		System.arraycopy(Childrens, 0, tmp, 0, Childrens.length);
		tmp[Childrens.length] = obj.getID();
		Childrens = tmp;
		// The parent is set before CalcDrawPos, so the child is placed relative to this container.
		obj.setParentID(ID);
		obj.CalcDrawPos();
		return true;
	}

	public boolean ChildrenRemove(int id)
	{
		// Only the drawing list changes: the object's ParentID and any ElementIDs entry stay as
		// they were.
		int pos = ChildrenExist(id);
		if (pos == -1) return false;
		short[] tmp = new short[Childrens.length - 1];
		System.arraycopy(Childrens, 0, tmp, 0, pos);
		System.arraycopy(Childrens, pos + 1, tmp, pos, Childrens.length - pos - 1);
		Childrens = tmp;
		return true;
	}

	public int ChildrenExist(int id)
	{
		for (int i = 0; i < Childrens.length; i++)
		{
			if (Childrens[i] == id) return i;
		}
		return -1;
	}

	public void ChildrenClear()
	{
		// This also drops the list, but Offset and ShiftNow keep their values.
		Childrens = new short[0];
		ElementIDs = new short[0];
		ElementPos = new int[0];
		ListLength = 0;
	}

	public int getChildrenCount()
	{
		return Childrens.length;
	}

	public short[] getChildrens()
	{
		return Childrens;
	}

	public void setChildrens(short[] childrens)
	{
		// The given array is kept, not copied, so later writes to it change the drawing order.
		Childrens = (childrens == null) ? new short[0] : childrens;
	}
}
