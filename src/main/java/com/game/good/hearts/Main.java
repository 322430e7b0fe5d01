/*
 * The game's drawing surface and the hub that owns every game component. The constructor loads
 * settings and stats and creates the Bluetooth and TCP/IP services, panel, engine, three AI
 * brains, save data and sound. createData gives it a size, applies the zoom, builds bitmaps, draws
 * and starts the panel thread once. Touches are routed to the panel by viewState. Shutdown goes
 * through quit, then finish, then clean, which waits for the panel thread before releasing bitmaps
 * and sound, and runs at most once.
 */
package com.game.good.hearts;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

public class Main extends BasicCanvas implements SurfaceHolder.Callback {

    public static final int VIEW_NONE = 0;
    public static final int VIEW_PANEL = 1;
    public static final int VIEW_SETTINGS = 2;

    public static final int VIEW_FINISH = -1;


    Hearts context;
    GameSettings settings;  //設定

    GameStats stats;        //スタッツ

    BitmapManager bmpManager;

    int viewState = VIEW_PANEL;
    boolean threadStart = false;
    boolean destroy = false;
    boolean isCleaned = false;

    /**
     * Three BrainManager instances, all created in the constructor.
     */
    BrainManager[] brain = new BrainManager[3]; // コンピュータ用

    BluetoothService bluetooth;     // Bluetooth
    TCPIPService tcpip;             // TCPIP
    NetService net;                 // 通信ライブラリ
    PanelView vPanel;               // パネル
    GameEngine engine;              // ゲームエンジン
    GameSave save;                  // 保存データ
    SoundManager soundManager;      // サウンド

    public Main(Context context) {
        super(context);
        this.context = (Hearts)context;

        // 設定読み込み
        settings = new GameSettings(this.context);
        settings.load();

        // スタッツ読み込み
        stats = new GameStats(this.context);
        stats.load();

        // クラス生成
        bluetooth = new BluetoothService(this.context);
        tcpip = new TCPIPService(this);
        net = null;
        vPanel = new PanelView(this);
        engine = new GameEngine(this);
        for (int i = 0; i < brain.length; i++) {
            brain[i] = new BrainManager(this);
        }
        save = new GameSave(this);
        soundManager = new SoundManager(this);

        // フラグ初期化
        destroy = false;
        isCleaned = false;

        // Registers for surface events so a created or changed surface is redrawn.
        getHolder().addCallback(this);
    }


    //画面サイズの設定
    public void createData(int width, int height, int adsize, float density) {
        setSize(width, height, adsize);

        resizeBitmap();

        drawView();

        // The panel thread starts only on the first call; later size changes just resize and
        // redraw.
        if (!threadStart) {
            threadStart = true;
            vPanel.start();
        }
    }

    //ビットマップのリサイズ
    public void resizeBitmap(){
        setZoom();
        bmpManager = new BitmapManager(this);
        vPanel.initBitmap();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder,
                               int format, int width, int height) {

        // A surface change is skipped while the panel's drawFlg is set.
        if (!destroy && !vPanel.drawFlg) {
            drawView();
            vPanel.resumePanelView();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!destroy) {
            drawView();
            vPanel.resumePanelView();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }


    //描画
    public void drawView() {
        // Nothing is drawn before a size is known or after destroy is set.
        if (destroy || width == 0 || height == 0) { return; }
        switch (viewState) {
        case VIEW_PANEL:
            vPanel.drawView();
            break;
        default:
            break;
        }
    }


    //タッチ処理
    public boolean onTouchEvent(MotionEvent event) {
        if (destroy || vPanel.pauseFlg) {
            return true;
        }

        // 画面をタッチ・スライドさせたとき
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (width == 0 || height == 0) { return true; }

            int ret = VIEW_NONE;

            switch (viewState) {
            case VIEW_PANEL:
                ret = vPanel.touchEvent((int)event.getX(), (int)event.getY());
                break;
            default:
                break;
            }

            // VIEW_NONE and VIEW_SETTINGS leave viewState unchanged; any other result, e.g.
            // VIEW_FINISH, becomes the new state, after which no switch case matches and drawing
            // and touches are ignored.
            if (ret != VIEW_NONE && ret != VIEW_SETTINGS) {
                viewState = ret;
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            switch (viewState) {
            case VIEW_PANEL:
                vPanel.touchEventMove((int)event.getX(), (int)event.getY());
                break;
            default:
                break;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            switch (viewState) {
            case VIEW_PANEL:
                vPanel.touchEventUp((int)event.getX(), (int)event.getY());
                break;
            default:
                break;
            }
        }

        return true;
    }


    // アプリケーション終了
    public void quit() {
        // Network shutdown comes first; finish is called here only when no Bluetooth service
        // exists.
        context.isQuit = true;
        if (tcpip != null) {
            vPanel.stopTCPIP();
        }

        if (bluetooth != null) {
            vPanel.stopBluetooth();
        } else {
            finish();
        }
    }

    // アプリケーション終了
    public void finish() {
        vPanel.initDrawViewFlg = false;

        clean();

        context.finish();
    }

    // 各種クリーン
    public void clean() {
        // A second call returns at once, e.g. when doPreference has already cleaned before
        // onDestroy runs.
        if (isCleaned) { return; }

        boolean retry = true;

        // スレッド終了まで待つ
        if (settings.getSave() && settings.getOpponent() == GameSettings.OPPONENT_AI) {
            vPanel.saveFlg = true;
        } else {
            destroy = true;
            vPanel.state = 7;
        }
        // join is retried after each interruption, so this blocks until the panel thread has
        // ended.
        while (retry) {
            try {
                vPanel.join();
                retry = false;
            } catch (InterruptedException e) {
            }
        }

        // Bitmaps and sound are released only after the join, when the panel thread is no longer
        // running.
        if (bmpManager != null) {
            bmpManager.recycleAll();
            bmpManager = null;
        }
        if (soundManager != null) {
            soundManager.release();
            soundManager = null;
        }

        getHolder().removeCallback(this);

        isCleaned = true;
    }

    public boolean isFinished() {
        return (vPanel.state == 7 || destroy);
    }

    public void setZoom() {
        // Calls setSize with the stored size before applying the zoom mode.
        setSize(width, height, adsize);

        int mode = settings.getZoom();
        if (mode == GameSettings.ZOOM_DISABLE) {
            return;
        } else if (mode == GameSettings.ZOOM_STRETCH) {
            // 横幅いっぱい
            if (startPosX > 0) { ratioX = width / (width - startPosX*2.0f) * ratioX; }
            if (startPosY > 0) { ratioY = height / (height - startPosY*2.0f) * ratioY; }
            startPosX = 0;
            startPosY = 0;
        } else if (mode == GameSettings.ZOOM_CUSTOM) {
            // 指定の大きさ
            float ratioZoomWidth = settings.getZoomWidth() / 100.0f;
            float ratioZoomHeight = settings.getZoomHeight() / 100.0f;
            ratioX = ratioX * ratioZoomWidth;
            ratioY = ratioY * ratioZoomHeight;
            // Custom zoom scales the ratios by percent and centres the result, e.g. width 480,
            // baseWidth 320 and ratioX 1.2 give startPosX (480 - 384) / 2 = 48.
            startPosX = (int)((width - baseWidth * ratioX) / 2.0f);
            startPosY = (int)((height - baseHeight * ratioY) / 2.0f);
        }
    }

    public void resetZoom() {
        // Synchronized on the surface holder while the zoom, bitmaps and components are rebuilt
        // and redrawn.
        synchronized (getHolder()) {
            setZoom();
            if (bmpManager != null) {
                bmpManager.recycleAll();
            }
            bmpManager = new BitmapManager(this);
            vPanel.initBaseComponent();
            vPanel.initComponent();
            drawView();
        }
    }
}
