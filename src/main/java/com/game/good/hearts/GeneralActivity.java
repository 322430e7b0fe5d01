/*
 * An abstract base activity that applies the saved screen orientation and ad layout, creates the
 * Main game view and places it once the window has a real size. It forwards pause, resume and
 * destroy to Main's panel and to the subclass hooks initActivity, finishActivity, doPause and
 * doResume. It also builds the three-item options menu, shows yes/no and OK dialogs that pause the
 * panel while they are open, and routes the results of the preference and Bluetooth request
 * screens back into Main. When onCreate stops early to change orientation, main stays null, so
 * almost every callback checks main first.
 */
package com.game.good.hearts;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Subclasses supply the ad and preference handling through the abstract hooks declared below.
 */
public abstract class GeneralActivity extends Activity {

    // メニューID
    static final int MENU_NEWGAME = Menu.FIRST;   // 開始
    /**
     * The menu IDs double as the procId passed to showDialog, so the dialog's Yes button can
     * repeat the same menu action.
     */
    static final int MENU_OPTIONS = Menu.FIRST+1; // オプション
    static final int MENU_QUIT = Menu.FIRST+2;    // 終了
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell the
     * three returning screens apart.
     */
    static final int REQUEST_PREFERENCES = 100;
    static final int REQUEST_DISCOVERABLE = 101;
    static final int REQUEST_ENABLE_BT = 102;

    public static int DEFAULT_ORIENTATION = 1;
    public static int DEFAULT_ADVERTISING = 1;
    /**
     * Banner height in dp, converted to pixels with the screen density in onWindowFocusChanged.
     */
    public static int ADMOB_SIZE = 50;

    Main main;          // メイン
    boolean isQuit;

    /**
     * Size the current Main was built for; it stays 0 until the first focus event that has a
     * measured layout, so that event always triggers the first build.
     */
    int layoutWidth = 0;
    int layoutHeight = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A mismatch between the current and the preferred orientation requests a new orientation
        // and ends onCreate here, so no layout or Main is built and main stays null.
        if (setScreenOrientation()) return;

        setContentView();

        // Main is created here but not added to the layout until onWindowFocusChanged knows the
        // available size.
        main = new Main(this);
        isQuit = false;

        // Runs after main is assigned, because the subclass reads main.settings to decide whether
        // to load a banner.
        initActivity();
    }
    
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        // Network services are cleaned before main.clean, each inside its own try so one failure
        // doesn't stop the others, and each field is nulled.
        if (main != null) {
            if (main.bluetooth != null) {
                try {
                    main.bluetooth.clean();
                } catch (Exception e) {
                }
                main.bluetooth = null;
            }
            if (main.tcpip != null) {
                try {
                    main.tcpip.clean();
                } catch (Exception e) {
                }
                main.tcpip = null;
            }

            try {
                main.clean();
            } catch (Exception e) {
            }
            main = null;
        }

        // Called even when main was never created, so the subclass releases its ad view in every
        // case.
        finishActivity();

        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (main != null) {
            // The panel is paused before the subclass hook; onResume does the reverse, running the
            // hook first and resuming the panel last.
            main.vPanel.pausePanelView();
        }


        doPause();

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        doResume();

        if (main != null) {
            main.vPanel.resumePanelView();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;

        // With quit confirmation on, Back only opens the dialog and returns false without calling
        // super; otherwise main.quit runs and super handles the key as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (main == null) {
                return ret;
            }

            if (main.settings.getConfirm()) {
                showDialog(R.string.menu_quit, R.string.msg_quit, MENU_QUIT);
                return ret;
            }
            main.quit();
        }
        ret = super.onKeyDown(keyCode, event);
        return ret;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        menu.add(0, MENU_NEWGAME, 0, R.string.menu_restart);
        menu.add(0, MENU_OPTIONS, 0, R.string.menu_options);
        menu.add(0, MENU_QUIT, 0, R.string.menu_quit);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;

        if (main == null) {
            return ret;
        }
        ret = true;

        // メニュー処理
        switch (item.getItemId()) {
        case MENU_NEWGAME:
            // 開始
            main.vPanel.clickNewgame(true);
            break;
        case MENU_OPTIONS:
            // オプション
            main.vPanel.clickOptions();
            break;
        case MENU_QUIT:
            // 終了
            main.vPanel.clickQuit();
            break;
        default:
            // IDs other than the three added in onCreateOptionsMenu fall through to the default
            // handling.
            ret = super.onOptionsItemSelected(item);
            break;
        }
        return ret;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Nothing is laid out while main is null or the panel's initFlg is set.
        if (main == null || main.vPanel.initFlg) { return; }

        LinearLayout ll = (LinearLayout)this.findViewById(R.id.main);
        int width = ll.getWidth();
        int height = ll.getHeight();

        // Focus can arrive before the first layout pass, when the container still measures 0.
        if (width == 0 || height == 0) { return; }

        // Main is rebuilt only when the size changed, so regaining focus after a dialog at the
        // same size does nothing.
        if (layoutWidth != width || layoutHeight != height) {
            synchronized(this) {
                if (ll.getChildCount() > 0) {
                    // The previous Main is detached first, because adding a view that still has a
                    // parent throws IllegalStateException.
                    ll.removeAllViews();
                }
                layoutWidth = width;
                layoutHeight = height;

                float density = getResources().getDisplayMetrics().density;

                int adsize = 0;
                // Advertising modes 2 and 3 reserve no height. Other modes reserve ADMOB_SIZE dp,
                // rounded to pixels: 50 * 1.5 + 0.5 = 75.5, giving 75 px, so Main gets layoutHeight - 75.
                if (main.settings.getAdvertising() != GameSettings.ADVERTISING_TOP && main.settings.getAdvertising() != GameSettings.ADVERTISING_INTERSTITIAL) {
                    adsize = (int)(ADMOB_SIZE * density + 0.5f);
                }

                // Main gets the drawable height without the ad strip, plus the strip size itself.
                main.createData(layoutWidth, layoutHeight-adsize, adsize, density);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(layoutWidth, layoutHeight-adsize);
                main.setLayoutParams(layoutParams);
                ll.addView(main);

            }
        }
    }


    /**
     * Hooks implemented by the subclass: the first two are called from onCreate and onDestroy, the
     * next two from onPause and onResume.
     */
    abstract void initActivity();
    abstract void finishActivity();

    abstract void doPause();
    abstract void doResume();

    abstract void doPreference();
    abstract void initGame();


    boolean setScreenOrientation() {
        // 画面の向きを設定
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The preference is stored as a string and parsed; a value that is not numeric throws
        // NumberFormatException here.
        int ori = Integer.parseInt(prefs.getString("screen_orientation", "1"));
        Configuration cfg = getResources().getConfiguration();
        // A change is requested only on a mismatch, e.g. a landscape configuration with a portrait
        // preference requests portrait and returns true; any other combination returns false and
        // leaves the orientation alone.
        if (cfg.orientation == Configuration.ORIENTATION_LANDSCAPE &&
            ori == GameSettings.SCREEN_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
        } else if (cfg.orientation == Configuration.ORIENTATION_PORTRAIT &&
            ori == GameSettings.SCREEN_LANDSCAPE){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            return true;
        }
        return false;

    }

    void setContentView() {
        //広告の表示位置
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The ad position preference picks which layout file holds the game container and the
        // banner slot.
        int advertising = Integer.parseInt(prefs.getString("advertising", String.valueOf(DEFAULT_ADVERTISING)));

        // 他のタイトルバーに変更
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

        if (advertising == GameSettings.ADVERTISING_BOTTOM) {
            this.setContentView(R.layout.main_bottom);
        } else if (advertising == GameSettings.ADVERTISING_TOP) {
            this.setContentView(R.layout.main_top);
        } else if (advertising == GameSettings.ADVERTISING_INTERSTITIAL) {
            this.setContentView(R.layout.main_interstitial);
        } else {
            this.setContentView(R.layout.main_bottom);
        }
        this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PREFERENCES) {
            if (resultCode == Activity.RESULT_OK) {
                // Only an OK result reloads and applies the settings; a cancelled screen changes
                // nothing.
                doPreference();
            }
        } else if (requestCode == REQUEST_DISCOVERABLE) {
            // The waiting dialog is shown whatever the user chose in the discoverable request.
            if (main != null) {
                main.bluetooth.showServerWaitingDialog();
            }
        } else if (requestCode == REQUEST_ENABLE_BT) {
            // An error is shown if the user refused, main is gone, or the adapter still reports
            // disabled; only otherwise does the Bluetooth dialog open.
            if (resultCode != Activity.RESULT_OK ||
                    main == null || !main.bluetooth.isEnabled()) {
                showMessage(R.string.bt_title, R.string.bt_err_turn_on);
                return;
            }
            main.bluetooth.showBluetoothDialog();
        }
    }

    // 設定画面の表示
    public void showPreference() {
        Intent intent = new Intent();
        // The settings screen class is looked up in the package of the runtime class, e.g.
        // com.game.good.hearts.Preferences.
        String cls = this.getClass().getPackage().getName();
        intent.setClassName(this, cls + ".Preferences");

        // Not launched while main is null or being destroyed, so a late result cannot reach a
        // torn-down game.
        if (main != null && !main.destroy) {
            startActivityForResult(intent, REQUEST_PREFERENCES);
        }
    }

    // アプリケーションを検出可能にする
    public void showDiscoverable() {
        if (main == null) {
            return;
        }

        // If the adapter is already discoverable, or the configured duration is 0, the system
        // request is skipped and the waiting dialog opens at once; otherwise onActivityResult
        // opens it when the request returns.
        if (main.bluetooth.getBluetoothAdapter().getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
            int duration = main.settings.getDiscoverableDuration();
            if (duration != 0) {
                Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
                discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, duration);
                startActivityForResult(discoverableIntent, REQUEST_DISCOVERABLE);
                return;
            }
        }
        main.bluetooth.showServerWaitingDialog();
    }

    // Bluetoothを有効化
    public void showEnableBluetooth() {
        Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
    }

    // ダイアログの表示
    public void showDialog(final int title, final int message, final int procId) {
        if (main == null) { return; }
        // The panel is paused while the dialog is shown; the button handlers decide whether to
        // resume it.
        main.vPanel.pausePanelView();

        // The dialog cannot be cancelled, so closing it always goes through one of the two
        // buttons.
        new AlertDialog.Builder(this)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(R.string.str_yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (main != null) {
                        switch (procId) {
                        // 開始
                        case MENU_NEWGAME:
                            main.vPanel.clickNewgame(false);
                            main.vPanel.resumePanelView();
                            break;
                        // オプション
                        case MENU_OPTIONS:
                            main.vPanel.clickOptions();
                            break;
                        // 終了
                        case MENU_QUIT:
                            // The panel is resumed before quit so its thread can react to the
                            // shutdown.
                            main.vPanel.resumePanelView();
                            main.quit();
                            break;
                        }
                    }
                }
            })
            .setNegativeButton(R.string.str_no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    if (main != null) {
                        main.vPanel.resumePanelView();
                    }
                }
            })
            .show();
    }

    // ダイアログの表示
    public void showMessage(final int title, final int message) {
        if (main != null) {
            main.vPanel.pausePanelView();
        }

        new AlertDialog.Builder(this)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (main != null) {
                        main.vPanel.resumePanelView();
                    }
                }
            })
            .show();
    }

    // タイトルのステータス更新
    public void setStatus(String text) {
        if (main == null) {
            return;
        }
        // main.context is the activity that created Main, so this finds the right-hand text of
        // this activity's custom title bar.
        TextView txtTitle = (TextView)main.context.findViewById(R.id.title_right_text);
        txtTitle.setText(text);
    }


    // 設定情報の取得
    public GameSettings getSettings() {
        // Returns null while main is absent, so callers must check the result.
        return (main != null) ? main.settings : null;
    }


    // Bluetooth開始
    public void startBluetooth() {
        if (main != null) {
            main.vPanel.state = 9;
        }
    }

    // Bluetooth終了
    public void finishBluetooth() {
        if (main != null) {
            // Main.finish cleans Main and then finishes this activity.
            main.finish();
        }
    }
}
