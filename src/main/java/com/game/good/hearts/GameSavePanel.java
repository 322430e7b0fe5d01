/*
 * Mirrors the PanelView fields for drag, selection, exchange and revoke state so a save can resume
 * the screen mid-interaction; on load it also refreshes the title bar and reopens a pending
 * message.
 */
package com.game.good.hearts;

import java.io.Serializable;

class GameSavePanel implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	int motionSelectedCardIndex;
	int motionExchangeIndex;
	boolean motionSelectMoveEmpty;
	Card dragCard;
	int dragDiffX;
	int dragDiffY;
	int dragMoveDiffX;
	int dragMoveDiffY;
	boolean dragNoDraw;
	int dragCardIndex;
	boolean isShowMessage;
	Card selectedCard;
	int selectedIndex;
	boolean[] flgExchange;
	boolean flgRevoke;
	int revokingPlayer;
	
	
	
	public void saveData(PanelView view) {
		motionSelectedCardIndex = view.motionSelectedCardIndex;
		motionExchangeIndex = view.motionExchangeIndex;
		motionSelectMoveEmpty = view.motionSelectMoveEmpty;
		dragCard = view.dragCard;
		dragDiffX = view.dragDiffX;
		dragDiffY = view.dragDiffY;
		dragMoveDiffX = view.dragMoveDiffX;
		dragMoveDiffY = view.dragMoveDiffY;
		dragNoDraw = view.dragNoDraw;
		dragCardIndex = view.dragCardIndex;
		isShowMessage = view.isShowMessage;
		selectedCard = view.selectedCard;
		selectedIndex = view.selectedIndex;
		flgExchange = view.flgExchange;
		flgRevoke = view.flgRevoke;
		revokingPlayer = view.revokingPlayer;
	}
	
	
	
	public void loadData(PanelView view) {
		view.motionSelectedCardIndex = motionSelectedCardIndex;
		view.motionExchangeIndex = motionExchangeIndex;
		view.motionSelectMoveEmpty = motionSelectMoveEmpty;
		view.dragCard = dragCard;
		view.dragDiffX = dragDiffX;
		view.dragDiffY = dragDiffY;
		view.dragMoveDiffX = dragMoveDiffX;
		view.dragMoveDiffY = dragMoveDiffY;
		view.dragNoDraw = dragNoDraw;
		view.dragCardIndex = dragCardIndex;
		view.selectedCard = selectedCard;
		view.selectedIndex = selectedIndex;
		view.flgExchange = flgExchange;
		view.flgRevoke = flgRevoke;
		view.revokingPlayer = revokingPlayer;
		// The title bar is refreshed after the selection, exchange and revoke fields are restored,
		// but before isShowMessage is.
		view.main.vPanel.setTitleBar();
		
		// isShowMessage is restored last, so showMessageThread starts only once every other panel
		// field is in place; when it is false no message thread is started.
		view.isShowMessage = isShowMessage;
		if (view.isShowMessage) {
			view.main.vPanel.showMessageThread();
		}
	}
	
}
