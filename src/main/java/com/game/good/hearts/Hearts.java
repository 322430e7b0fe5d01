/*
 * The concrete game activity, adding Google Mobile Ads banners and interstitials to the base
 * activity's lifecycle hooks. A banner is created in initActivity unless interstitial mode is
 * chosen, and then paused, resumed and destroyed with the activity. When the settings screen
 * returns OK, doPreference snapshots every relevant setting, reloads them, and compares old with
 * new to rebuild only what changed: button or card images, card selection, a new game, the title
 * bar, a full restart, the orientation or the zoom.
 */
package com.game.good.hearts;

import android.os.Build;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Hearts extends GeneralActivity {

	AdView viewAdMobBanner;

	InterstitialAd viewAdMobInterstitial;
	String MY_ADMOB_UNIT_ID_BANNER = "YOUR_ADMOB_BANNER_UNIT_ID";
	String MY_ADMOB_UNIT_ID_INTERSTITIAL = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";


	@Override
	void initActivity() {
		// Banners are only loaded above API level 8; below that viewAdMobBanner stays null.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			// In interstitial mode no banner is created, and the null checks in finishActivity,
			// doPause and doResume cover that case.
			if (main.settings.getAdvertising() != GameSettings.ADVERTISING_INTERSTITIAL) {
				loadAdMobBanner();
			}
		}
	}

	// バナー広告の読み込み
	public void loadAdMobBanner() {

		// AdMobの設定
		viewAdMobBanner = new AdView(this);
		viewAdMobBanner.setAdSize(AdSize.BANNER);
		viewAdMobBanner.setAdUnitId(MY_ADMOB_UNIT_ID_BANNER);

		// The banner goes into the R.id.banner container of whichever layout setContentView chose.
		LinearLayout ll = (LinearLayout)this.findViewById(R.id.banner);
		ll.addView(viewAdMobBanner);

        AdRequest adRequest = new AdRequest.Builder().build();
        viewAdMobBanner.loadAd(adRequest);
	}

	/**
	 * The ad loads asynchronously; showInterstitial displays it only after loading has finished.
	 */
	public void loadInterstitial() {
		// AdMobの設定
		viewAdMobInterstitial = new InterstitialAd(this);
		viewAdMobInterstitial.setAdUnitId(MY_ADMOB_UNIT_ID_INTERSTITIAL);

		AdRequest adRequest = new AdRequest.Builder().build();
		viewAdMobInterstitial.loadAd(adRequest);
	}

	public void showInterstitial() {
		// loadInterstitial must have run first, otherwise viewAdMobInterstitial is null and this
		// call throws NullPointerException.
		if (viewAdMobInterstitial.isLoaded()) {
			viewAdMobInterstitial.show();
		}
	}

	@Override
	void finishActivity() {
		if (viewAdMobBanner != null) {
			try {
				// Any exception from the ad library is ignored so the activity can still finish.
				viewAdMobBanner.destroy();
			} catch (Exception e) {
			}
			viewAdMobBanner = null;
		}
	}

	@Override
	void doPause() {
		if (viewAdMobBanner != null) {
			try {
				viewAdMobBanner.pause();
			} catch (Exception e) {
			}
		}
	}

	@Override
	void doResume() {
		if (viewAdMobBanner != null) {
			try {
				viewAdMobBanner.resume();
			} catch (Exception e) {
			}
		}
	}

    void doPreference() {

        if (main == null) {
        	return;
        }

		// The old values are captured before load, because load overwrites them all.
		int pre_advertising = main.settings.getAdvertising();
		int pre_control = main.settings.getControl();
		int pre_screen_orientation = main.settings.getScreenOrientation();
		int pre_zoom = main.settings.getZoom();
		int pre_zoom_width = main.settings.getZoomWidth();
		int pre_zoom_height = main.settings.getZoomHeight();
		int pre_card_back = main.settings.getCardBack();
		int pre_card_face = main.settings.getCardFace();
		boolean pre_button_area = main.settings.getButtonArea();
    	int pre_opponent = main.settings.getOpponent();
    	int pre_difficulty = main.settings.getDifficulty();
    	int pre_ai_level_w = main.settings.getAILevelW();
    	int pre_ai_level_n = main.settings.getAILevelN();
    	int pre_ai_level_e = main.settings.getAILevelE();
    	int pre_first_dealer = main.settings.getFirstDealer();
		int pre_first_trick = main.settings.getFirstTrick();
		int pre_exchange = main.settings.getExchange();
		boolean pre_breaking_hearts = main.settings.getBreakingHearts();
		boolean pre_omnibus = main.settings.getOmnibus();
	    int pre_penalty_card = main.settings.getPenaltyCard();
		int pre_shooting_moon = main.settings.getShootingMoon();
		int pre_revoke = main.settings.getRevoke();
    	String pre_player_name = main.settings.getPlayerName();

        // 設定読み込み
        main.settings.load();

		if (pre_button_area != main.settings.getButtonArea()) {
    		// ボタン画像の再読み込み
    		main.vPanel.initBitmapButtonImages();
    	}

		if (pre_control != main.settings.getControl()) {
			// カード選択状態の再作成
			main.vPanel.initSelectedCard();
    	}

		if (pre_card_back != main.settings.getCardBack() ||
				pre_card_face != main.settings.getCardFace()) {
			// カード画像の再読み込み
			main.vPanel.initBitmapCardImages();
    	}

    	// Any change to the opponent, AI levels or rules drops an open connection and starts a new
    	// game; only when none changed is a renamed player just shown in the title.
    	if (pre_opponent != main.settings.getOpponent() ||
    			pre_difficulty != main.settings.getDifficulty() ||
    			pre_ai_level_w != main.settings.getAILevelW() ||
    			pre_ai_level_n != main.settings.getAILevelN() ||
    			pre_ai_level_e != main.settings.getAILevelE() ||
    			pre_first_dealer != main.settings.getFirstDealer() ||
    			pre_first_trick != main.settings.getFirstTrick() ||
    			pre_exchange != main.settings.getExchange() ||
    			pre_breaking_hearts != main.settings.getBreakingHearts() ||
    			pre_omnibus != main.settings.getOmnibus() ||
				pre_penalty_card != main.settings.getPenaltyCard() ||
    			pre_shooting_moon != main.settings.getShootingMoon() ||
    			pre_revoke != main.settings.getRevoke()
    			) {
    		if (main.net != null && main.net.isConnected()) {
    			main.net.closeDialog();
    			main.net.releaseConnection();
    		}
    		main.vPanel.newgame();
    	} else if (!pre_player_name.equals(main.settings.getPlayerName())) {
    		// プレイヤー名の更新
    		main.vPanel.setTitleBar();
    	}

		// Branches are exclusive: an ad position change restarts the whole activity, which also
		// covers orientation and zoom, so those are only checked otherwise.
		if (pre_advertising != main.settings.getAdvertising()) {
    		// 再起動（広告の表示位置を復元して１からやり直し）
    		main.finish();
    		startActivity(getIntent());
    	} else if (pre_screen_orientation != main.settings.getScreenOrientation()) {
    		//画面の向きを復元してサイズを再設定
    		main.clean();
    		// Main is cleaned before the new orientation is requested.
    		setScreenOrientation();
    	} else if (pre_zoom != main.settings.getZoom() ||
    			(pre_zoom == GameSettings.ZOOM_CUSTOM &&
    			(pre_zoom_width != main.settings.getZoomWidth() ||
    			 pre_zoom_height != main.settings.getZoomHeight()))) {
    		// 画像のリサイズ
    		main.vPanel.zoomFlg = true;
    	}
    }

	@Override
	void initGame() {
	    if (main == null) { return; }
        main.vPanel.newgame();
	}

}
