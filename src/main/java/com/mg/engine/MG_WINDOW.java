/*
 * Implements a base screen that keeps its 2D objects in a sparse array, where each object's index
 * is its ID, and draws them through a root container. Each "Base" method wraps an overridable hook
 * that does nothing here: StartOnceBase, DrawBase, DoFrameBase, ProcessBase and PrepareBase each
 * add their own shared work around the subclass hook. DoFrameBase runs per-frame state: container
 * animation, a smooth scroll toward a MoveTo target, and a scrollbar whose thumb follows a list's
 * offset. Touch input goes to whatever object the first touch-down hits, and the object array and
 * root container can be snapshotted and swapped back. A list mode links a base container, an
 * element container and an optional scrollbar, and stores shared sizes that DoFrameScrollBar reads
 * on every frame.
 */
package com.mg.engine;

import com.mg.engine.drivers.MG_LOG;
import com.mg.engine.objects.MG_ANIMATION;
import com.mg.engine.objects.MG_BUTTON;
import com.mg.engine.objects.MG_CONTAINER;
import com.mg.engine.objects.MG_OBJECT;
import com.mg.engine.objects.MG_OBJECT2D;
import com.mg.engine.objects.MG_TEST_OBJECT;

public class MG_WINDOW 
{
        /**
         * Static, so it is shared by every window; when true, each DrawBase call writes the
         * engine's FPS value on top of the frame.
         */
        public static boolean isFPS=false;
	
	/**
	 * Sparse slot array: an object's index is the ID given to it by AddObject, and freed slots
	 * hold null until AddObject reuses them.
	 */
	protected MG_OBJECT2D Objects[];	
	/**
	 * Counts non-null slots, not the array length; StartOnceBase and PrepareBase stop once they
	 * have seen this many non-null entries, so it must match the array's real contents.
	 */
	protected short ObjectsCount;
		
	
	/**
	 * Set on each accepted touch-down; later move and up events go to this object even if the
	 * finger leaves it, and it is only replaced at the next touch-down.
	 */
	protected MG_OBJECT2D PressedObject;
	
	
	/**
	 * Current scroll offset, clamped by setOffsetX/setOffsetY and stepped by CalculateNewPos.
	 */
	private int OffsetX, OffsetY;
	
	/**
	 * Four ints: [0] and [1] act as the lower offset bounds, and [2] and [3] as the right and
	 * bottom extents; the default is the whole screen, which leaves setOffsetX/Y no room to
	 * scroll.
	 */
	protected int ClientRectangle[];
        /**
         * Root of the draw tree; DrawBase draws only this container, and GetObject(-3) returns it.
         */
        protected MG_CONTAINER Container;
	
	/**
	 * OnShow activates ScriptID[0], so this array must be set before the window is shown.
	 */
	protected int ID, ScriptID[];
	
	protected MG_WINDOW Parent;
	
	/**
	 * Once blocks StartOnceBase after its first successful pass; MoveToNow stays true until
	 * CalculateNewPos reaches the MoveTo target.
	 */
	protected boolean ModalMode, Once, MoveToNow;
	
	protected int MoveToX, MoveToY;
	
	/**
	 * Step size per frame along the longer axis of the current move.
	 */
	protected int MoveToSpeed;
	
	/**
	 * Snapshot made by RememberState from clones of each object; RestoreState installs it as the
	 * live array.
	 */
	protected MG_OBJECT2D[] RememberObjects;
	protected short RememberObjectsCount;
        protected MG_CONTAINER RememberContainer;
	
	protected boolean HasRememberState;
	/**
	 * True only when CntBase.CreateList succeeded; UseScrollList refuses to run without it.
	 */
	protected boolean UsingList;
        protected boolean UsingListScroll;
	protected MG_CONTAINER CntBase;
        protected MG_CONTAINER CntElement;
	protected int ContainerCount;
        protected MG_CONTAINER progressList;
        protected MG_ANIMATION progressListPercent;
        
        /**
         * Frames left before the scrollbar hides; -1 means no countdown is running.
         */
        private int delay = -1;
        /**
         * listSize, innerSize, itemSize and progressListSize are measured along the list's axis in
         * UseScrollList, and DoFrameScrollBar reads them on every frame.
         */
        private int listSize;
        private int innerSize;
        private int itemSize;
        private int progressListSize;
        
        /**
         * When true, key code 19 closes this window through Close(-1).
         */
        protected boolean closeOnBackPressed;
        
	
	/**
	 * Static hit-test result holder that all windows share; the first constructor creates it, and
	 * PerformTouchDown reads its Object field after each hit test.
	 */
	protected static MG_TEST_OBJECT tObject;
	
	
	
	public MG_WINDOW(int id)
	{
		if (tObject == null)
		{
			tObject =  new MG_TEST_OBJECT();
		}
		
		ID = id;
		
		Objects = null;
		PressedObject = null;
		ObjectsCount = 0;
                Container = new MG_CONTAINER(this, -3, -1, 0, 0);
		Once = false;
		
		ClientRectangle = new int[4];
		
		ClientRectangle[0] = 0;
		ClientRectangle[1] = 0;
		ClientRectangle[2] = MG_ENGINE.WidthScreen;
		ClientRectangle[3] = MG_ENGINE.HeightScreen;
		
		MoveToNow = false;
		
		HasRememberState = false;
		
		UsingList = false;
                UsingListScroll = false;
		CntBase = null;
                CntElement = null;
		ContainerCount = 0;
		
                progressList = null;
                progressListPercent = null;
		
	}
	
	/**
	 * Uses the window that MG_CONFIG supplies for this id if there is one, otherwise a plain
	 * MG_WINDOW with only the empty hooks.
	 */
	public static MG_WINDOW GetWindow(int id)
	{
		MG_WINDOW window = MG_CONFIG.GetOverloadWindow(id);
		
		if (window == null)
		{
			window = new MG_WINDOW(id);
		}
		
		return window;
	}
	
	/**
	 * Calls StartOnce on every stored object and then the window's own hook, once per window;
	 * returns false if it has already run or if anything throws.
	 */
	public boolean StartOnceBase()
	{
		try
		{
			if (Once) return false;
			
			// count walks the slots while i counts only the non-null ones, so gaps are skipped and
			// the loop ends after ObjectsCount real objects.
			for(int i=0, count=0; i < ObjectsCount; count++)
			{
				if (Objects[count] != null)
				{
					Objects[count].StartOnce();
					i++;
				}
			}
			
			// Once is set before the subclass hook runs, so a hook that throws is not retried on a
			// later call.
			Once = true;
			StartOnce();
			return true;
		}
		catch(Exception e)
		{
			MG_LOG.Print("MG_WINDOW: StartOnce: Error: " + e.getMessage());
			e.printStackTrace();
		}
		
		return false;
	}
	
	public boolean StartOnce()
	{
		return true;
	}
	
	/**
	 * Draw order is the subclass background (Draw), then the container tree, then DrawPost on top,
	 * then the optional FPS text; any exception is logged and gives false.
	 */
	public boolean DrawBase()
	{
		try
		{
			Draw();
            Container.Draw();
			DrawPost();
                        if(isFPS)
                        {
                            String fpsStr = "FPS: "+Integer.toString(MG_ENGINE.FPS);
                            MG_ENGINE.Render.DrawText(fpsStr, 7, 600, 10, 1000, 1000, 0, 1000, 1000, 1000);
                        }
			
			
		}
		catch(Exception e)
		{
                    e.printStackTrace();
			
			
			MG_LOG.Print("MG_WINDOW: DrawBase: ID=" + ID + " Error: " + e.getMessage());
                        e.printStackTrace();
			
			return false;
		}
                return true;
	}
	
	public boolean Draw()
	{
		return true;
	}
	
	public boolean DrawPost()
	{
		return true;
	}
	
	/**
	 * Animates the container first, then steps any MoveTo scroll and the scrollbar, then returns
	 * the subclass DoFrame result; returns false if anything throws.
	 */
	public boolean DoFrameBase()
	{
		try
		{
                        Container.Animate();
			
			if (MoveToNow) CalculateNewPos();
                        
                        if(UsingListScroll)
                        {
                            DoFrameScrollBar();
                        }
			
			return DoFrame();

		}
		catch(Exception e)
		{
			MG_LOG.Print("MG_WINDOW: DoFrameBase: ID=" + ID + " Error: " + e.getMessage());
                        e.printStackTrace();
		}
		
		return false;
	}
	
	public boolean DoFrame()
	{
		return true;
	}
	
	/**
	 * Any touch entry whose first field is 3 restarts the scrollbar hide countdown while scrolling
	 * is active; the subclass Process result is returned in every case.
	 */
	public boolean ProcessBase(int[][] Touches, int ct)
	{
            if(UsingListScroll && Touches!=null)
            {
                for(int i=0; i<ct; i++)
                {
                    if(Touches[i][0]==3)
                    {
                        ScrollBarSetDelay();
                    }
                }
            }
            return Process(Touches, ct);
        }
	
	public boolean Process(int[][] Touches, int ct)
	{
		return true;
	}
	
	/**
	 * Recomputes container draw positions, then calls PrepareButton on each object whose type is
	 * 2; exceptions are ignored, and the result is always true.
	 */
	public boolean PrepareBase()
	{
            try
            {
                Container.CalcDrawPos();
                for(int i=0, count=0; i < ObjectsCount; count++)
                {
                    if (Objects[count] != null)
                    {

                        if (Objects[count].getObjectType() == 2)
                        {
                            MG_BUTTON button = (MG_BUTTON)Objects[count];
                            button.PrepareButton();
                        }
                        i++;
                    }
                }
            }
            catch(Exception e)
            {
                
            }
		return true;
	}
	
	public boolean Prepare()
	{
		return true;
	}
	
	/**
	 * Acts only on the first touch and only when its third field is 0; it hit-tests the container
	 * tree into tObject and returns the hit object's TouchDown result, or false when nothing is
	 * hit.
	 */
	public boolean PerformTouchDown(int[][] Touches)
	{
            try
            {
                if (Touches[0][2] != 0) return false;
                PressedObject = null;
                Container.GetPressedObject(Touches[0], tObject);

                PressedObject = tObject.Object;
				
                if(PressedObject!=null)
                {
                    return PressedObject.TouchDown(Touches[0]);
                }
                    
            }
            catch(Exception e)
            {
		   MG_LOG.Print("MG_WINDOW: PerformTouchDown: Error: " + e.getMessage()); 
            }
            return false;
	}
	
	/**
	 * Forwards the first touch to the pressed object; returns true even when no object is pressed.
	 */
	public boolean PerformTouchMove(int[][] Touches)
	{
		try
		{
			if (PressedObject != null)
			{
				PressedObject.TouchMove(Touches[0]);
			}
			return true;
		}
		catch(Exception e)
		{
			MG_LOG.Print("MG_WINDOW: PerformTouchMove: Error: " + e.getMessage());
		}
		
		return false;
	}
	
	/**
	 * Applies the same third-field check as touch-down; PressedObject is not cleared here.
	 */
	public boolean PerformTouchUp(int[][] Touches)
	{
		try
		{
			if (Touches[0][2] != 0) return false;
			
			if (PressedObject != null)
			{
				PressedObject.TouchUP(Touches[0]);
			}
			
			
			return true;
		}
		catch(Exception e)
		{
			MG_LOG.Print("MG_WINDOW: PerformTouchUp: Error: " + e.getMessage());
		}
		
		return false;
	}
	
	/**
	 * Always returns true, whether or not the window closed.
	 */
	public boolean PerformKeyDown(int key)
	{
        if (key == 19 && closeOnBackPressed)
        {
            Close(-1);
        }
        return true;
	}
	
	public boolean PerformKeyUp(int key)
	{
		return true;
	}
	
	public boolean OnClose()
	{
		return true;
	}
	
	public boolean OnModalWinClose(int id, int code)
	{
		return true;
	}
	
	public boolean OnFocusLost()
	{
		return true;
	}
	
	/**
	 * -1 gives null and -3 gives the root container; any other value indexes the array directly,
	 * so an index outside the array throws to the caller.
	 */
	public MG_OBJECT2D GetObject(int id)
	{
		if (id == -1) return null;
		if (id == -3)
		{
			return Container;
		}
		
		return Objects[id];
	}
	
	/**
	 * Example: slots [a, null, c] give slot 1; full slots [a, b] grow to length 3, and b's
	 * neighbour is stored at slot 2; the return value is the slot, or -1 on error.
	 */
	public int AddObject(MG_OBJECT2D obj)
	{
		try
		{
			// reuse the first empty slot, otherwise grow the array by one
			int FreeSlot=-1;
			if (Objects != null)
			{
				for(int i = 0; i < Objects.length; i++)
				{
					// Only the first null slot is kept; later nulls are passed over.
					if (FreeSlot == -1)
					{
						if (Objects[i] == null)
						{
                            FreeSlot = i;
							
						}
					}
				}
			}
			
			if (FreeSlot == -1)
			{
				// The array only grows when no slot is null, so at that point ObjectsCount equals
				// the old length, and both the copy length and the new slot index are correct.
				MG_OBJECT2D[] NewObjects = new MG_OBJECT2D[Objects == null ? 1 : Objects.length + 1];
				
				if (Objects != null)
				System.arraycopy(Objects, 0, NewObjects, 0, ObjectsCount);
				
				Objects = NewObjects;
				FreeSlot = ObjectsCount;
			}
			
			obj.setID((short)FreeSlot);
			
			Objects[FreeSlot] = obj;
			
			ObjectsCount++;
			
			return FreeSlot;
		}
		catch(Exception e)
		{
			MG_LOG.Print("MG_WINDOW: AddObject: Error: " + e.getMessage());
		}
		
		return -1;
		
	}
        
        /**
         * Storing an object with AddObject does not show it; it has to join the root container's
         * children to be drawn.
         */
        public boolean AddObjectToDrawList(MG_OBJECT2D obj)
	{
            return Container.ChildrenAdd(obj);
        }
        
        public boolean RemoveObjectAtDrawList(int id)
	{
            return Container.ChildrenRemove(id);
        }
        
        public int ExistObjectAtDrawList(int id)
        {
            return Container.ChildrenExist(id);
        }
	
	/**
	 * Decrements the count only for an occupied slot, so clearing the same ID twice leaves the
	 * count correct; the object is not removed from the draw tree.
	 */
	public void RemoveObject(int id)
	{
		if (Objects[id] != null)
		{
			ObjectsCount--;
		}
		
		Objects[id] = null;
	}
	
	/**
	 * Does nothing unless this window is the current modal one; if it is, the modal slot is reset
	 * to -1.
	 */
	public void Close()
	{
		if (MG_ENGINE.UI.getModalWindow() == ID)
		{
			MG_ENGINE.UI.setModalWindow(-1);
		}
	}
	
	/**
	 * Same modal check as Close(), but passes id to CloseModalWindow as the close code.
	 */
	public void Close(int id)
	{
		if (MG_ENGINE.UI.getModalWindow() == ID)
		{
			MG_ENGINE.UI.CloseModalWindow(id);
		}
	}
	
	public void Show()
	{
		MG_ENGINE.UI.setActiveWindow(ID);
	}
	
	public void ShowModal()
	{
		MG_ENGINE.UI.setModalWindow(ID);
	}
	
	/**
	 * Throws NullPointerException if ScriptID was never set.
	 */
	public boolean OnShow(boolean modal)
	{
		ModalMode = modal;
		
		MG_LOG.Print("show window ID =" + ID, 7);
		
		MG_ENGINE.Script.ActivateScript(ScriptID[0], ID);
		
		
		return true;
	}
	
	public MG_OBJECT2D[] getObjects()
	{
		return Objects;
	}

	public void setObjects(MG_OBJECT2D[] Objects)
	{
		this.Objects = Objects;
	}
	
	public short getObjectsCount()
	{
		return ObjectsCount;
	}

	public void setObjectsCount(short ObjectsCount)
	{
		this.ObjectsCount = ObjectsCount;
	}

	public int getWidth()
	{
		return Container.getWidth();
	}

	public void setWidth(int Width)
	{
            Container.setWidth((short)Width);
	}

	public int getHeight()
	{
		return Container.getHeight();
	}

	public void setHeight(int Height)
	{
		Container.setHeight((short)Height);
                
	}
	
	public int getID()
	{
		return ID;
	}

	public void setID(int ID)
	{
		this.ID = ID;
	}

	public int getOffsetX()
	{
		return OffsetX;
	}

	/**
	 * Clamps offset into [ClientRectangle[0], ClientRectangle[2] - screen width] and moves the
	 * container to -offset. Example: rect [0,0,1600,..] with an 800-wide screen accepts 0..800, so
	 * 900 becomes 800.
	 */
	public int setOffsetX(int offset)
	{
		if (offset < ClientRectangle[0])
		{
			offset = ClientRectangle[0];
		}
		else
		if (offset > ClientRectangle[2]-MG_ENGINE.WidthScreen)
		{
			offset = ClientRectangle[2]-MG_ENGINE.WidthScreen;
		}
		
		OffsetX = offset;
                Container.SetPos(-(offset), Container.getY());
                
		return OffsetX;
		
	}

	public void setOffsetXInc(int offset)
	{
		setOffsetX(OffsetX + offset);
	}

	public int getOffsetY()
	{
		return OffsetY;
	}

	/**
	 * The same clamp vertically, using [1], [3] and the screen height; the container's X stays as
	 * it is.
	 */
	public int setOffsetY(int offset)
	{
		if (offset < ClientRectangle[1])
		{
			offset = ClientRectangle[1];
		}
		else
		if (offset >  ClientRectangle[3]-MG_ENGINE.HeightScreen)
		{
			offset =  ClientRectangle[3]-MG_ENGINE.HeightScreen;
		}
		
		OffsetY = offset;
                Container.SetPos(Container.getX(), -(OffsetY));

		
		return OffsetY;
		
	}

	public void setOffsetYInc(int offset)
	{
		setOffsetY(OffsetY + offset);
	}

	public int[] getClientRectangle()
	{
		return ClientRectangle;
	}

	/**
	 * Offsets are set to the negated origin, but the container is not moved until something
	 * repositions it.
	 */
	public void setClientRectangle(int[] ClientRectangle)
	{
		this.ClientRectangle = ClientRectangle;
		
		OffsetX = -ClientRectangle[0];
        OffsetY = -ClientRectangle[1];
	}

	public int[] getScriptID()
	{
		return ScriptID;
	}

	public void setScriptID(int[] ScriptID)
	{
		this.ScriptID = ScriptID;
	}

	public MG_WINDOW getParent()
	{
		return Parent;
	}

	public void setParent(MG_WINDOW Parent)
	{
		this.Parent = Parent;
	}

	public boolean isModalMode()
	{
		return ModalMode;
	}

	public void setModalMode(boolean modalMode)
	{
		ModalMode = modalMode;
	}
	
	public void setModalWindow(int id)
	{
		MG_ENGINE.UI.setModalWindow(id);
	}
	
	public void setCloseOnBackPressed(boolean closeOnBackPressed)
	{
		this.closeOnBackPressed = closeOnBackPressed;
	}

    /**
     * Clamps the target into [-ClientRectangle[0], width - ClientRectangle[2]] and the vertical
     * equivalent, then arms CalculateNewPos; the scroll itself happens over later frames.
     */
    public boolean MoveTo(int x, int y, int speed)
	{
		
		if (x < -ClientRectangle[0])
		{
			x = -ClientRectangle[0];
		}
		else
			if (getWidth()-ClientRectangle[2]-x < 0)
			{
				x = getWidth()-ClientRectangle[2];
			}
		
		if (y < -ClientRectangle[1])
		{
			y = -ClientRectangle[1];
		}
		else
			if (getHeight()-ClientRectangle[3]-y < 0)
			{
				y = getHeight()-ClientRectangle[3];
			}
		
		
		
		MoveToNow = true;
		
		MoveToX = x;
		MoveToY = y;
		
		int XLen, YLen;
		
		
		XLen = Math.abs(OffsetX - x);
		YLen = Math.abs(OffsetY - MoveToY);
		
		MoveToSpeed = speed;
		
		
		return true;
	}
	
    /**
     * Run each frame while MoveToNow is true. Once both offsets match the target it stops and
     * posts message {3, ID} to the engine.
     */
    private boolean CalculateNewPos()
	{
		try
		{
			if (MoveToX == OffsetX && MoveToY == OffsetY)
			{
				MoveToNow = false;
				
				MG_ENGINE.AddMessage(new int[]{3, ID});
				
				return true;
			}
			
			int XLen=0, YLen=0;
			float XFactor=1f, YFactor=1f;
			
			
			XLen = Math.abs(OffsetX - MoveToX);
			YLen = Math.abs(OffsetY - MoveToY);
			
			// scale the step so both axes arrive at the same time
			if (XLen > YLen)
			{
				YFactor = (float)YLen / XLen;
			}
			else
			if (XLen < YLen)
			{
				XFactor = (float)XLen / YLen;
			}
			else
			{
				XFactor = 1; YFactor = 1;
			}
			
			XLen = (int)(MoveToSpeed * XFactor);
			YLen = (int)(MoveToSpeed * YFactor);
			
			
			if (MoveToX > OffsetX)
			{
				OffsetX += XLen;
				// Each step is capped at the target and then at the same bounds MoveTo used, so it
				// never overshoots.
				if (OffsetX > MoveToX) OffsetX = MoveToX;
				
				if (getWidth()-ClientRectangle[2]-OffsetX < 0)
				{
					OffsetX = getWidth()-ClientRectangle[2];
				}
			}
			else
				if (MoveToX < OffsetX)
				{
					OffsetX -= XLen;
					if (OffsetX < MoveToX) OffsetX = MoveToX;
					if (OffsetX < -ClientRectangle[0])
					{
						OffsetX = -ClientRectangle[0];
					}
				}
			
			if (MoveToY > OffsetY)
			{
				OffsetY += YLen;
				if (OffsetY > MoveToY) OffsetY = MoveToY;
				if (getHeight()-ClientRectangle[3]-OffsetY < 0)
				{
					OffsetY = getHeight()-ClientRectangle[3];
				}
			}
			else
				if (MoveToY < OffsetY)
				{
					OffsetY -= YLen;
					if (OffsetY < MoveToY) OffsetY = MoveToY;
					if (OffsetY < -ClientRectangle[1])
					{
						OffsetY = -ClientRectangle[1] ;
					}
				}
			
			// Places the container at the positive offsets, while setOffsetX/Y use negated ones.
			Container.SetPos(OffsetX, OffsetY);
			
			return true;
		}
		catch(Exception e)
		{
			MG_LOG.Print("MG_WINDOW: CalculateNewPos: Error: " + e.getMessage());
		}
		
		return false;
	}
        
        /**
         * Builds a new container from the source's properties, stores it with AddObject (which
         * gives it a new slot ID), then clones and stores each direct child and attaches it; the
         * copy is not added to the draw list.
         */
        public MG_CONTAINER CloneConteiner(int id)
	{
            try
            {
                MG_CONTAINER src = (MG_CONTAINER)GetObject(id);
                if (src==null) return null;
                
                MG_CONTAINER res = new MG_CONTAINER(this, src.getID(), src.getParentID(), src.getX(), src.getY(), src.getWidth(), src.getHeight(), src.getPivotX(), src.getPivotY(), src.getAlign(), src.isVisible(),null);
                AddObject(res);
                for(int i=0; i<src.getChildrenCount(); i++)
                {
                    MG_OBJECT2D obj = GetObject(src.getChildrens()[i]);
                    if(obj!=null)
                    {
                        MG_OBJECT2D newobj = (MG_OBJECT2D)obj.Clone();
                        if(newobj!=null)
                        {
                            AddObject(newobj);
                            res.ChildrenAdd(newobj);
                        }
                    }
                }
                
                return res;
            }
            catch(Exception e)
            {
                MG_LOG.Print("MG_WINDOW: CloneConteiner: Error: " + e.getMessage());
            }
            
            return null;
        }
	
	/**
	 * Clones every object and the root container into a snapshot; if Objects is null the error is
	 * caught, logged and false is returned.
	 */
	public boolean RememberState()
	{
		
		try
		{
			RememberObjects = new MG_OBJECT2D[Objects.length];
			
			for(int i = 0; i < Objects.length; i++)
			{
				if (Objects[i] == null)
				{
					RememberObjects[i] = null;
				}
				else
				{
					RememberObjects[i] = (MG_OBJECT2D)Objects[i].Clone();
				}
			}
			
			RememberObjectsCount = ObjectsCount;
			
                        // The container is cloned too, so a restored draw tree does not point at
                        // live objects changed after the snapshot.
                        RememberContainer = (MG_CONTAINER)Container.Clone();
                        
			HasRememberState = true;
			
			return true;
		}
		catch(Exception e)
		{
			MG_LOG.Print("MG_WINDOW: RemeberState: Error: " + e.getMessage());
		}
		
		return false;
		
	}
	
	/**
	 * Installs the snapshot itself, not a copy, so changes made after restoring also change the
	 * snapshot; only a new RememberState gives a fresh one.
	 */
	public boolean RestoreState()
	{
		try
		{
			if (!HasRememberState) return false;
			
			Objects = RememberObjects;
			
			ObjectsCount = RememberObjectsCount;
                        
                        Container = RememberContainer;
                        Container.CalcDrawPos();
			
			return true;
		}
		catch(Exception e)
		{
			MG_LOG.Print("MG_WINDOW: RestoreState: Error: " + e.getMessage());
		}
		
		return false;
	}
	
	/**
	 * Same as the five-argument form with no skipped items.
	 */
	public boolean UseWindowList(int conteiner_id, int element_id, int gap, int element_count)
	{
		return UseWindowList(conteiner_id, element_id, gap, element_count, 0);
	}
	
	/**
	 * Both IDs must name objects of type 6. After they pass, this returns true even if CreateList
	 * fails, so callers must read UsingList to learn whether the list exists.
	 */
	public boolean UseWindowList(int conteiner_id, int element_id, int gap, int element_count, int skip_count)
	{
		try
		{
                    MG_OBJECT obj2 = (MG_OBJECT)GetObject(conteiner_id);
                    if (obj2==null)
                    {
                        throw new Exception("!!! base container with ID = " + conteiner_id + "not found");
                    }
                    else
                    {
                        if(obj2.getObjectType()!=6)
                        {
                            throw new Exception("!!! object with ID = " + conteiner_id + "is not container");
                        }
                    }
                    
                    MG_OBJECT obj = (MG_OBJECT)GetObject(element_id);
                    if (obj==null)
                    {
                        throw new Exception("element container with ID = " + element_id + "not found");
                    }
                    else
                    {
                        if(obj.getObjectType()!=6)
                        {
                            throw new Exception("object with ID = " + element_id + "is not container");
                        }
                    }
                    
                    CntBase = (MG_CONTAINER)obj2;
                    CntElement = (MG_CONTAINER)obj;
                    ContainerCount = element_count;
                    UsingList = CntBase.CreateList(element_id, gap, element_count, skip_count);
					
                    return true;
		}
		catch(Exception e)
		{
			MG_LOG.Print("MG_WINDOW: UseWindowList: Error: " + e.getMessage());
			UsingList = false;
		}
		
		return false;
	}
        
        /**
         * Needs an active list, a type-6 scrollbar container and a type-1 animation as the thumb.
         * The scrollbar starts hidden, and sizes are measured by width for list type 1 and by
         * height for type 2.
         */
        public boolean UseScrollList(int scroll_id, int scroll_progress_id)
	{
            try
            {
                if(!UsingList) return false;
                
                MG_OBJECT obj2 = (MG_OBJECT)GetObject(scroll_id);
                if (obj2==null)
                {
                        throw new Exception("scrollbar container with ID = " + scroll_id + "not found");
                }
                else
                {
                        if(obj2.getObjectType()!=6)
                        {
                            throw new Exception("object with ID = " + scroll_id + "is not container");
                        }
                }

                MG_OBJECT obj = (MG_OBJECT)GetObject(scroll_progress_id);
                if (obj==null)
                {
                        throw new Exception("scrollbar animation with ID = " + scroll_progress_id + "not found");
                }
                else
                {
                        if(obj.getObjectType()!=1)
                        {
                            throw new Exception("object with ID = " + scroll_progress_id + "is not animation");
                        }
                }
                
                
                progressList = (MG_CONTAINER)obj2;
                progressList.setVisible(false);
                progressListPercent = (MG_ANIMATION)obj;
                if(CntBase.getListType()==1)
                {
                    progressListSize = progressListPercent.getWidth();
                    itemSize = CntElement.getWidth();
                    innerSize = progressList.getWidth();
                }
                else if(CntBase.getListType()==2)
                {
                    progressListSize = progressListPercent.getHeight();
                    itemSize = CntElement.getHeight();
                    innerSize = progressList.getHeight();
                }
                // Example: 8 items of size 100 give listSize 800.
                listSize = itemSize*ContainerCount;
                
                // With no items, scrolling stays off, so DoFrameScrollBar never runs for this
                // list.
                if(ContainerCount==0)
                {
                    progressList.setVisible(false);
                    return true;
                }
                
                UsingListScroll = true;
					
                return true;
            }
            catch(Exception e)
            {
                    MG_LOG.Print("MG_WINDOW: UseScrollList: Error: " + e.getMessage());
            }

            return false;
	}
        
        /**
         * Shows the scrollbar and stops any hide countdown until the next ScrollBarSetDelay.
         */
        public void TouchMoveScrollBar()
        {
            if(UsingListScroll)
            {
                progressList.setVisible(true);
                delay=-1;
            }
        }
        public void ScrollBarSetDelay()
        {
            delay=10;
        }
        
        /**
         * Trace: after ScrollBarSetDelay sets 10, ten frames bring it down to 0, the eleventh
         * hides the bar and leaves -1, and then the countdown stops.
         */
        public void DoFrameScrollBar()
	{
            if(delay==0)
            {
                progressList.setVisible(false);
            }
            if(delay>=0)
            {
                delay--;
            }
            
            // map the list offset onto the scrollbar track
            int position = listSize==innerSize ? 0 : -CntBase.getOffset()*(innerSize-progressListSize)/(listSize-innerSize);
            
            if(CntBase.getListType()==1)
            {
                progressListPercent.setX(position);
            }
            else if(CntBase.getListType()==2)
            {
                progressListPercent.setY(position);
            }
            
                
	}
        
}
