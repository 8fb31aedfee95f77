/*
 * Runs a full-screen list of articles, each shown as a widget parsed from a shared element layout
 * with a title, text, an image panel and a hidden full-text area. open builds the widgets, starts
 * loading each icon behind a loader animation, and sizes the image panels. After that, update
 * polls the icons through checkIcons and drives the per-article animators. Clicks arrive through
 * processAction with the article index as action data, and either expand or collapse the article,
 * mark it read, or open its download link. close hands the articles array, with its updated shown
 * flags, to the observer.
 */
package com.jalrorel.sdk.external.gui;

import com.jalrorel.sdk.AsyncImage;
import com.jalrorel.sdk.OnResultListener;
import com.jalrorel.sdk.Utils;
import com.jalrorel.sdk.gui.Article;
import com.jalrorel.sdk.gui.Button;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

class ArticlesWidgetController extends GUILibWidgetController
{
	/**
	 * Base for this controller's action ids. Each event below adds a small offset to it.
	 */
	private static final int ACTION_BASE = 0x10000;
	
	private static final int ACTION_BACK_BTN_CLICK = ACTION_BASE + 1;
	private static final int ACTION_ELEMENT_CLICK = ACTION_BASE + 2;	
	private static final int ACTION_GOTO_BTN_CLICK = ACTION_BASE + 3;

	private Article[] articles = null;
	private OnResultListener observer = null;
	/**
	 * Filled by createRootWidget. open looks up the back button and scroller in it, so it must be
	 * set before open runs.
	 */
	Hashtable rootWidgetIDs = null;
	/**
	 * Taken from the first parsed article element and reused for every article widget, so each
	 * lookup assumes all elements share the same ids.
	 */
	Hashtable articleWidgetIDs = null;
	GUILayout articlesContainer = null;
	final Vector articleWidgets = new Vector();
	/**
	 * Width given to every image panel so icons line up. It only grows as icons finish loading.
	 */
	private int imagePanelWidth = 0;
	/**
	 * One animator per article widget, created lazily on the first click, so its index matches
	 * articleWidgets.
	 */
	final Vector widgetAnimators = new Vector();
	

	public ArticlesWidgetController(GUIController controllerWeakPtr, Article[] articles, OnResultListener observer)
	{
		super(controllerWeakPtr);
		this.articles = articles;
		this.observer = observer;
		// The per-icon completion flags exist only when there are articles, and checkIcons does
		// nothing without them.
		if (articles != null)
		  this.imageLoadingCompleted = new boolean[articles.length];
	}

	public boolean isFullScreen() { return true; }
	
	//----------------------------------------------------------------------------------------------
	 
	public void open(boolean immediately)
	{
		Utils.track("news_show");
		super.open(immediately);

		GUIWidget rootWidget = getRootWidget();
		GUIWidget backButton = getWidget(rootWidget, rootWidgetIDs, "backButton");
		backButton.setTextID("YC-T-28");
		articlesContainer = (GUILayout)getWidget(rootWidget, rootWidgetIDs, "scrollerContainer");
		{
		  // Bottom scroll margin of screenHeight/64, e.g. 5 for a 320-pixel screen.
		  GUISize size = new GUISize(0, screenHeight>>6);
		  articlesContainer.getParent().setRightBottomScrollMargin(size);
		}

		int len = articles.length;
		for (int i = 0; i < len; i++)
		{
			GUIWidget widget = createArticleWidget(i);
			articleWidgets.addElement(widget);
			articlesContainer.addChild(widget, 4098, 0);

			if (articles[i].icon != null)
			{
				articles[i].icon.load();
				GUIWidget image = getWidget(widget, articleWidgetIDs, "image");
				ImageManager imageMgr = controllerWeakPtr.getGUIImageManager();
				int animID = imageMgr.getAnimationId("loader");
				// Without a "loader" animation the panel keeps its parsed size and no placeholder
				// is shown.
				if (animID >= 0)
				{
					imagePanelWidth = imageMgr.getAnimation(animID).getWidth();
					GUIWidget imgPanel = getWidget(widget, articleWidgetIDs, "imagePanel");
					imgPanel.setFitBackground(false);
					imgPanel.setSize(new GUISize(imageMgr.getAnimation(animID).getWidth(), imageMgr.getAnimation(animID).getHeight()));
					imgPanel.setMinSize(new GUISize(imageMgr.getAnimation(animID).getWidth(), imageMgr.getAnimation(animID).getHeight()));

					image.setFitBackground(true);
					image.setAnimation(8, imageMgr, animID);
					image.updateAnimations();
				}
			}
		}
		
		// Replaces the loader-based width set in the loop with the widest icon width reported so
		// far.
		calculateImagePanelWidth();

		updateArticles();
		// Lets other threads run before the first icon poll.
		Thread.yield();

		checkIcons();

		rootWidget.refresh();
		rootWidget.relayoutChildren();
	}

	public void close()
	{
		// Widget lists are cleared before the base close, and the observer is told only
		// afterwards.
		articleWidgets.removeAllElements();
		widgetAnimators.removeAllElements();

		super.close();

		if (observer != null)
		{
			observer.onResult(articles);
		}
	}

	/**
	 * Once a close is scheduled, icons are no longer polled and animators stop, but the base
	 * update still runs.
	 */
	public void update(long timeElapsed)
	{
		if (scheduleClose == false)
		{
			checkIcons();

			int len = widgetAnimators.size();
			for (int i = 0; i < len; i++)
			{
				ArticleWidgetAnimator anim = (ArticleWidgetAnimator)widgetAnimators.elementAt(i);
				anim.update(timeElapsed);
			}
		}
		
		super.update(timeElapsed);
	}

	void updateArticles()
	{
		int len = articles.length;
		for (int i = 0; i < len; i++)
		{
			GUIWidget widget = (GUIWidget)articleWidgets.elementAt(i);
			Article article = articles[i];

			GUIWidget widgetTitleTextField= getWidget(widget, articleWidgetIDs, "titleTextField");
			widgetTitleTextField.setText(article.title);

			GUIWidget textPanel = getWidget(widget, articleWidgetIDs, "textPanel");
			textPanel.setText(article.text);

			// Articles without an icon get no goto button.
			if (article.icon == null)
			{
				GUIWidget gotoButton = getWidget(widget, articleWidgetIDs, "gotoBtn");
				gotoButton.setVisible(false);
			}
			
			// Reapplies the read styling for articles already shown.
			if (articles[i].shown)
			{
				markReadedArticle(i);
			}
		}
	}

	public GUIWidget createRootWidget()
	{
		Hashtable events = new Hashtable();
		events.put("OnBackButtonClick", new GUILoader.GUIEventParams(ACTION_BACK_BTN_CLICK));

		GUIController controllerWeakPtr = this.controllerWeakPtr;
		GUIImageManagerHash imgHash = controllerWeakPtr.getGUIImageManagerHash();
		GUIFontHash fontHash = controllerWeakPtr.getGUIFontHash();

		GUILoader loader = GUILoader.getLoader(Config.getGUIResPath("/gui/listWidget.wxs"));
		GUIWidget rootWidget  = loader.parse(events, fontHash, imgHash);
		rootWidgetIDs = loader.getWidgetIDs();

		return rootWidget;
	}
	
	GUIWidget createArticleWidget(int index)
	{
		Hashtable events = new Hashtable();
		// The article index travels with each event, and processAction reads it back with
		// getActionDataInt.
		events.put("OnElementClick", new GUILoader.GUIEventParams(ACTION_ELEMENT_CLICK, index));
		events.put("OnGotoBtnClick", new GUILoader.GUIEventParams(ACTION_GOTO_BTN_CLICK, index));

		GUIController controllerWeakPtr = this.controllerWeakPtr;
		GUIImageManagerHash imgHash = controllerWeakPtr.getGUIImageManagerHash();
		GUIFontHash fontHash = controllerWeakPtr.getGUIFontHash();
		GUILoader loader = GUILoader.getLoader(Config.getGUIResPath("/gui/listElement.wxs"));
		GUIWidget widget = loader.parse(events, fontHash, imgHash);
		if (articleWidgetIDs== null) { articleWidgetIDs= loader.getWidgetIDs(); }

		GUIWidget fullText = getWidget(widget, articleWidgetIDs, "fullTextContainer");
		fullText.setVisible(false);

		return widget;		
	}

	public void processAction(GUIAction action)
	{
		int actionType = action.getType();

		switch (actionType)
		{
			case ACTION_BACK_BTN_CLICK:
			{
				close();
				break;
			}
			case ACTION_ELEMENT_CLICK:
			{
				int index = action.getActionDataInt();
				processArticleClick(index);
				break;
			}
			case ACTION_GOTO_BTN_CLICK:
			{
				int index = action.getActionDataInt();
				Button btnDownload = findButtonByID(articles[index], "download");
				if (btnDownload != null)
				{
					// Only articles with a button whose ID is "download" open the browser.
					// Tracking errors are printed and do not stop the action.
					Utils.openBrowser(btnDownload.URL);
					try {
						Utils.track("news_jump", "" + articles[index].id);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
	}
	
	/**
	 * The full text is made visible and the tree processed before the animator is initialised, so
	 * it starts from the laid-out widget.
	 */
	void expandArticle(int index)
	{
		GUIWidget widget = (GUIWidget)articleWidgets.elementAt(index);
		GUIWidget fullText = getWidget(widget, articleWidgetIDs, "fullTextContainer");
		fullText.setVisible(true);
		GUIWidget rootWidget = getRootWidget();
		rootWidget.process();

		ArticleWidgetAnimator anim = (ArticleWidgetAnimator)widgetAnimators.elementAt(index);
		if (anim.isInited() == false) { anim.init(); }
		anim.expand(1000, new OnResultListener() {
// The animator reports the article index as an Integer.
public void onResult(Object data)
{
	onExpandComplete(((Integer) data).intValue());
}
});
	}
	
	void onExpandComplete(int index)
	{
	}
	
	void collapseArticle(int index)
	{
		ArticleWidgetAnimator anim = (ArticleWidgetAnimator)widgetAnimators.elementAt(index);
		anim.collapse(1000, new OnResultListener() {
public void onResult(Object data)
{
	onCollapseComplete(((Integer) data).intValue());
}
});
	}
	
	boolean isArticleExpanded(int index)
	{
		GUIWidget widget = (GUIWidget)articleWidgets.elementAt(index);
		GUIWidget fullText = getWidget(widget, articleWidgetIDs, "fullTextContainer");
		return fullText.getVisible();
	}

	/**
	 * If the loaded icon is wider than the current panel width, every panel is widened. Otherwise
	 * only this article's panel and image are resized.
	 */
	void onImageLoaded(AsyncImage icon, Object data)
	{
		int iconWidth = (icon == null) ? (0) : (icon.getWidth());

		boolean recalcRequired = false;
		if (imagePanelWidth < iconWidth) { imagePanelWidth = iconWidth; recalcRequired = true; }
		updateArticleImage(((Integer)data).intValue());
		if (recalcRequired) 
		{
			updateIconsWidth();
		}
	}
	
	/**
	 * Keeps each panel's height and only changes its width. The pooled size is freed after the
	 * loop.
	 */
	private final void updateIconsWidth()
	{
		GUISize size = GUISize.getPool().lock();
		for (int i= 0, len= articles.length; i < len; ++i) {
		  
		  GUIWidget image= (GUIWidget)articleWidgets.elementAt(i);
		  GUIWidget imagePanel= getWidget(image, articleWidgetIDs, "imagePanel");
		  imagePanel.setFitBackground(false);
		  imagePanel.getSize(size);
		  imagePanel.setSize(new GUISize(imagePanelWidth, size.height));
		  imagePanel.setMinSize(new GUISize(imagePanelWidth, size.height));
		}
		GUISize.getPool().free(size);
	}

	void updateArticleImage(int index)
	{
		// Out-of-range indexes and articles without icons are ignored.
		if (index < 0 || index >= articleWidgets.size() || articles[index].icon == null) { return; }
		int iconW = articles[index].icon.getWidth();
		int iconH = articles[index].icon.getHeight();

		GUIWidget widget = (GUIWidget)articleWidgets.elementAt(index);
		GUIWidget imagePanel = getWidget(widget, articleWidgetIDs, "imagePanel");
		imagePanel.setFitBackground(false);
		imagePanel.setSize(new GUISize(imagePanelWidth, iconH));
		imagePanel.setMinSize(new GUISize(imagePanelWidth, iconH));

		GUIWidget image = getWidget(widget, articleWidgetIDs, "image");
		Image icon = articles[index].icon.getImage();
		image.setFitBackground(false);
		image.setSize(new GUISize(iconW, iconH));
		image.setMinSize(new GUISize(iconW, iconH));

		// The image is drawn only once the icon has a decoded image. Until then only its size is
		// set.
		if (icon != null)
		{
			image.setFitBackground(true);
			image.setAnimation(8, icon);
			image.updateAnimations();
		}
	}
	
	void calculateImagePanelWidth()
	{
		imagePanelWidth = 0;
		int len = articles.length;
		for (int i = 0; i < len; i++)
		{
			if (articles[i].icon != null)
			{
				int iconWidth = articles[i].icon.getWidth();
				if (iconWidth > imagePanelWidth)
				{
					imagePanelWidth = iconWidth;
				}
			}
		}
	}
	
	/**
	 * Sets the shown flag that the observer later receives, sets a state flag on the widget, and
	 * swaps the title font.
	 */
	void markReadedArticle(int index)
	{
		articles[index].shown = true;
		GUIWidget widget = (GUIWidget)articleWidgets.elementAt(index);
		widget.setState(32768, true);

		GUIFontHash fontHash = controllerWeakPtr.getGUIFontHash();
		ImageFont font = (ImageFont) fontHash.getBy(Config.getGraphicResPath("/img/YCHeadlineRed"));
		GUIWidget titleTextField = getWidget(widget, articleWidgetIDs, "titleTextField");
		titleTextField.getText().setFont(font);
	}

	void onCollapseComplete(int index)
	{
		GUIWidget widget = (GUIWidget)articleWidgets.elementAt(index);
		GUIWidget fullText = getWidget(widget, articleWidgetIDs, "fullTextContainer");
		fullText.setVisible(false);
	}

	void createWidgetAnimators()
	{
		int len = articleWidgets.size();
		for (int i = 0; i < len; i++)
		{
			ArticleWidgetAnimator anim = new ArticleWidgetAnimator(this, i);
			widgetAnimators.addElement(anim);
		}
	}
	
	/**
	 * State 0, 3 or 4 expands the article and marks it read, state 1 or 2 collapses it, and any
	 * other state throws.
	 */
	void processArticleClick(int index)
	{
		if (widgetAnimators.size() == 0)
		{
			createWidgetAnimators();
		}

		ArticleWidgetAnimator anim = (ArticleWidgetAnimator)widgetAnimators.elementAt(index);
		int animState = anim.getState();
		
		switch (animState)
		{
			case 0: {}
			case 3: {}
			case 4:
			{
				expandArticle(index);
				markReadedArticle(index);
				try {
					Utils.track("news_details", "" + articles[index].id);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case 1: {}
			case 2:
			{
				collapseArticle(index);
				break;
			}
			default:
			{
				throw new IllegalStateException();
			}
		}
	}
	
	
	
	/**
	 * Set once every icon has either loaded or failed. After that, checkIcons returns at once.
	 */
	private boolean bImagesLoadingCompleted= false;
	private boolean[] imageLoadingCompleted= null;
	/**
	 * Looks at each icon once. A ready icon calls onImageLoaded, a failed icon is only marked
	 * done, and null articles or icons are skipped but do not block completion. Any icon still
	 * loading keeps the poll going on the next update.
	 */
	private final void checkIcons() {
	  
	  if (articles == null || imageLoadingCompleted == null || bImagesLoadingCompleted) { return; }
	  
	  boolean bCompleted= true;
	  for (int i= 0; i < articles.length; ++i) {
	    
	    if (imageLoadingCompleted[i]) { continue; }
	    
        if (articles[i] == null || articles[i].icon == null) { continue; }
	    
	    if (articles[i].icon.isReady()) {
	      imageLoadingCompleted[i]= true;
		  onImageLoaded(articles[i].icon, new Integer(i));
	    } else if (articles[i].icon.isLoadingError()) {
	      imageLoadingCompleted[i]= true;
		} else { // still loading
	      bCompleted= false;
	    }
	  }
	  
	  if (bCompleted) {
	    onImagesLoadingCompleted();
	    bImagesLoadingCompleted= true;
	  }
	  
	}

	private final void onImagesLoadingCompleted() {
	}

	/**
	 * Returns the first button with a matching ID, or null when the article, its buttons or any
	 * match is absent.
	 */
	private static final Button findButtonByID(Article article, String id) {
	  if (article == null || article.buttons == null) { return null; }
	  for (int i= 0; i < article.buttons.length; ++i) {
	    if (article.buttons[i].ID.equals(id)) { return article.buttons[i]; } 
	  }
	  return null;
	}

	/**
	 * When no close is scheduled and keyAction is 7, the key is consumed here, and keyCode 1
	 * schedules a close. All other keys and actions go to the base class.
	 */
	public boolean isProcessKeyEvent(int keyCode, int keyAction)
	{
		if (scheduleClose == true || keyAction != 7) { return super.isProcessKeyEvent(keyCode, keyAction); }
		
		if (keyCode == 1) 
		{
		  scheduleClose= true; 
		}
		return true;
	}
	

}
