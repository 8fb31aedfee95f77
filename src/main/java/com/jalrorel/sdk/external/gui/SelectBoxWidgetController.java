/*
 * Builds a dialog that lists selectable items and reports the user's choice to an
 * OnResultListener. open() shows the scroller panel and builds one widget per Button from the
 * selectBoxItem layout, tagging each with its index. The widgets and their on/off states are kept
 * in selectBoxItems. processAction routes item clicks to a state toggle, and a key handler can
 * simulate a click or a cancel. In exclusive mode a click submits at once; otherwise an OK button
 * submits the whole set of states. submit and cancel both close the dialog before notifying the
 * listener.
 */
package com.jalrorel.sdk.external.gui;

import android.view.KeyEvent;

import com.jalrorel.sdk.OnResultListener;
import com.jalrorel.sdk.gui.Button;
import com.jalrorel.sdk.gui.Label;

import java.util.Hashtable;
import java.util.Vector;

class SelectBoxWidgetController extends DialogWidgetController {
  /**
   * Item-click action codes start above the base so they stay apart from the parent's codes: the
   * base is 65539, item click is 65540 and last is 65541.
   */
  protected static final int ACTION_BASE 						= 65536 + 3;
  protected static final int ACTION_SELECT_BOX_ITEM_CLICK	   	= ACTION_BASE + 1;
  protected static final int ACTION_LAST 						= ACTION_BASE + 2;
  
  private Button[] items;
  private boolean exclusive;
  private Object userData;
  private OnResultListener observer;
  
  private Vector selectBoxItems = null;
  
  public SelectBoxWidgetController(final GUIController pController, final int pControllerID,
		  						final Label pTitle, final Label pSubtitle,
		  						final Button[] itemText, final boolean pExclusive, final String pOKBtnText, final String pCancelBtnText,
		  						final OnResultListener pObserver, final Object pUserData, final int style) {
    // In exclusive mode the OK text is passed as null, because a click there submits immediately.
    super(pController, pControllerID, pTitle, pSubtitle, pExclusive ? null : pOKBtnText, null, pCancelBtnText, null, style);
    
		items = itemText;
		exclusive = pExclusive;
		userData = pUserData;
		observer = pObserver;
  }
  
  public void open(boolean queue) {
	  super.open(queue);
	  
	  GUIWidget root = getRootWidget();

	  // Init scroller panel
	  getWidget(root, getRootWidgetIds(), "scrollerPanel").setVisible(true);
	  
	  // Init items
	  constructSelectBoxItems();
	  root.relayoutChildren();
	  // Items are built after super.open so the root widget and its contentContainer already
	  // exist.
	  refresh();
  }
  
  protected void setupSize() {
      // Small screens get a fullscreen, scrollable select box
      if (Math.max(GUIController.screenWidth, GUIController.screenHeight) <= 500) {
    	  GUIWidget root = getRootWidget(); 
  	
    	  root.setSize(new GUISize(GUIController.screenWidth, GUIController.screenHeight));
    	  root.refresh();
    	  root.relayoutChildren();
    	  
    	  GUIEngine.getGUIEngine().process();
    	  
    	  enableScrolling(needScrolling());
    	  
    	  fullscreen = true;
      } else {
    	  super.setupSize();
      }         
  }
  
  void onSubmitPressed() {
      submit();
  }
  
  void onCancelPressed() {
      cancel();
  }
  
  /**
   * Rebuilds selectBoxItems from scratch, with element i matching items[i] and the action data i
   * sent by that item's click event.
   */
  void constructSelectBoxItems() {
	  selectBoxItems = new Vector();
	  GUIController controller = controllerWeakPtr();
	  GUIImageManagerHash imageHash = controller.getGUIImageManagerHash();
	  GUIFontHash fontHash = controller.getGUIFontHash();
	  
	  GUIWidget root = getRootWidget();
	  
	  GUILayout contentContainer = (GUILayout) getWidget(root, getRootWidgetIds(), "contentContainer");
	  contentContainer.addSpacer(new GUISize(), 0, 0);
	  
	  String itemFileName = Config.getGUIResPath("/gui/selectBoxItem.wxs"); 
	  GUILoader itemLoader = GUILoader.getLoader(itemFileName);
	  
	  for (int i = 0; i < items.length; i++) {
		  Hashtable outEventList = new Hashtable();
		  GUIWidget itemWidget = null;
		  
		  // Each parsed item carries its own index as event data; onSelectBoxItemClick uses that
		  // index to find the matching SelectBoxItem.
		  outEventList.put("OnSelectBoxItemClick", new GUILoader.GUIEventParams(ACTION_SELECT_BOX_ITEM_CLICK, i));
		  itemWidget = itemLoader.parse(outEventList, fontHash, imageHash);
  
		  GUIWidget titleWidget = getWidget(itemWidget, itemLoader.getWidgetIDs(), "titleTextField");
		  titleWidget.setText(items[i].text);
		  contentContainer.addChild(itemWidget, 6146, 3);
		  SelectBoxItem item = new SelectBoxItem(itemWidget);
		  selectBoxItems.addElement(item);
	  }
  
	  contentContainer.addSpacer(new GUISize(), 0, 0);
	  // Layout must always have at least 1 growable row and column
	  // widgets with growable rows and columns.
	  // It may be needed to add dummy spacer in case if no widgets with
	  // growable row/column exists.
	  int rowCount = contentContainer.getChildrenCount();
	  GUILayout.GUIFlexGridLayout layout = (GUILayout.GUIFlexGridLayout)contentContainer;
	  // Rows 0 and rowCount-1 are the spacers added before and after the items. With 3 items in an
	  // otherwise empty container, rowCount is 5 and rows 0 and 4 absorb the spare height, so the
	  // items stay centred.
	  layout.setGrowableRows(new int[] { 0, rowCount - 1 });
  }

  public void processAction(GUIAction action) {
      switch (action.getType()) {
	      case 65537: 	onSubmitPressed(); 			break;
	      case 65538: 	onCancelPressed(); 			break;
	      case ACTION_SELECT_BOX_ITEM_CLICK: 
	    	  								onSelectBoxItemClick(action); 	break;
      }     
  }
  
  private final void onSelectBoxItemClick(GUIAction action) {
	  // The index comes from the action data set in constructSelectBoxItems, or from
	  // onBackButtonIndex in the key handler.
	  int index = action.getActionDataInt();
      SelectBoxItem item = (SelectBoxItem)selectBoxItems.elementAt(index);
      boolean itemState = !item.getState();
      item.setState(itemState);
      GUIWidget itemWidget = item.getWidget();
      
      // Mirrors the toggled state on the widget so the item is redrawn as checked or unchecked.
      itemWidget.setState(32768, itemState);
	  
	  if (exclusive) { submit(); }
  }
  
  /**
   * In exclusive mode the listener gets an Integer holding the last selected index, or -1 if
   * nothing is selected. Otherwise it gets a boolean array with one entry per item; for example,
   * with 3 items and the second toggled on, it receives {false, true, false}.
   */
  void submit() {
      int size = selectBoxItems.size();
      boolean[] selectedItems = new boolean[size];
      int returnId = -1;

      for (int i = 0; i < size; i++) {
          SelectBoxItem item = (SelectBoxItem)selectBoxItems.elementAt(i);
          selectedItems[i] = item.getState();

          if (exclusive && selectedItems[i]) {
             returnId = i;
          }
      }

      // The dialog closes before the listener runs, so the listener sees it already closed.
      close();

      if (observer != null) {
          observer.onResult(exclusive ? new Integer(returnId) : (Object)selectedItems);
      }
  }
  
  /**
   * A null result tells the listener that the dialog was dismissed without a choice.
   */
  void cancel() {
      close();

      if (observer != null) {
          observer.onResult(null);
      }
  }

  /**
   * Pairs an item's widget with its selected flag; the flag starts false and is the value submit
   * reads.
   */
  private static final class SelectBoxItem {
      private boolean state = false;
      private GUIWidget itemWidgetWeakPtr;

      public SelectBoxItem(GUIWidget item) {
          this.itemWidgetWeakPtr = item;
      }

      public void setState(boolean itemState) {
          this.state = itemState;
      }

      public boolean getState() {
          return state;
      }
      
      public GUIWidget getWidget() {
    	  return itemWidgetWeakPtr;
      }
  }
  
  public void setupRootWidgetBounds()
  {
	  GUIWidget root = getRootWidget();
	  root.setPosition(new GUIPoint(0,0));
	  GUIController pController = this.controllerWeakPtr();
	  root.setSize(new GUISize(pController.screenWidth, pController.screenHeight));
  }
  
  public boolean isProcessKeyEvent(int action, int keyCode) {
	  boolean processedKey = false;
	  // Key code 7 is consumed on both down and up while no close is scheduled, but it only acts
	  // on up. With no back-button index and a cancel label it cancels; with an in-range
	  // onBackButtonIndex it clicks that item; in any other case it does nothing.
	  if (!scheduleClose && (keyCode == 7)) {
		  if(action == KeyEvent.ACTION_UP) {
			  if (onBackButtonIndex == -1 && strCancelBtnText != null) {	  
				  onCancelPressed();	  
			  } else {
				  // here we must call onSelectBoxItemClick(onBackButtonIndex)
				  if(selectBoxItems != null && onBackButtonIndex >= 0 && onBackButtonIndex < selectBoxItems.size()) {
					  onSelectBoxItemClick(new GUIAction(-1, onBackButtonIndex));
				  }
			  }
		  }
		  processedKey = true;
	  } else {
		  processedKey = super.isProcessKeyEvent(action, keyCode);
	  }
	  
	  return processedKey;
  }
  
}
