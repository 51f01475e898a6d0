/*
 * Holds state shared by the pages: the loaded song data, the box's queue, the playing song's code
 * and a UDP text link to the box. Every send runs on one daemon thread. The first send opens the
 * socket and starts a receive thread, which decodes each datagram as UTF-8 and hands it to every
 * registered listener on that thread. initApp loads the data and starts a two-second timer that
 * sends an idle list packet whenever no datagram arrived in the last period.
 */
package com.qualezo.karaoke;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.qualezo.activity.LogoActivity;
import com.qualezo.dvd.DVDBase;
import com.qualezo.dvd.DVDPakList;
import com.qualezo.mega.MegaData;
import com.qualezo.mega.MegaSong;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Application: shared song data, the box's queue, and the UDP text link to the box.
 * The box's address and port are settings (file "box", keys "address" and "port").
 */
public class App extends Application {
    private static final String TAG = "App";

    private static final String PREF_BOX = "box";
    private static final String PREF_ADDRESS = "address";
    private static final String PREF_PORT = "port";
    private static final int DEFAULT_PORT = 8000;

    public interface OnReviceEvent {
        void OnReviceText(String txt);
    }

    public static MegaData megaData = null;
    public static ArrayList<Integer> arrayMusicSelected = new ArrayList<>(); //盒子的点歌队列
    public static Integer currentMusic = 0;     //当前播放歌曲编号

    private static Context mContext = null;
    /**
     * Copy-on-write, so the receive thread can iterate while another thread adds listeners without
     * a ConcurrentModificationException.
     */
    private static final List<OnReviceEvent> listeners = new CopyOnWriteArrayList<>();

    // 盒子没有消息时每2秒发一个空点歌包，盒子由此知道手机的地址
    private static final int HELLO_MS = 2000;
    /**
     * The receive thread sets this and the timer clears it on each tick, so it tells whether
     * anything arrived within the last HELLO_MS. It is volatile so each thread sees the other's
     * write.
     */
    private static volatile boolean mHeard = false;
    private static Timer mHello = null;

    // 网络收发不在主线程
    private static volatile DatagramSocket mSocket = null;
    private static final ExecutorService mSender = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "box-send");
            t.setDaemon(true);
            return t;
        }
    });

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        // 新的应用实例，没有旧的监听者
        listeners.clear();
        if (mHello != null) {
            mHello.cancel();
            mHello = null;
        }
    }

    public void initApp() {
        megaData = MegaData.loadDefault(this);
        // The null check keeps a second initApp call from starting a second timer.
        if (mHello == null) {
            mHello = new Timer("box-hello", true);
            mHello.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The first tick runs at once with mHeard false, so an idle packet goes out
                    // immediately. For example, a reply at 1.5 s means the 2 s tick sends nothing;
                    // if nothing more comes, the 4 s tick sends again.
                    if (!mHeard) {
                        DVDPakList idle = new DVDPakList();
                        idle.setCommand(DVDPakList.LIST_CMD_IDLE, 0, 0);
                        idle.updateIp();
                        // Sent with sendStringOnce, so the idle packet never replaces the resend
                        // buffer.
                        sendStringOnce(DVDBase.bytesToText(idle.toBytes()));
                    }
                    mHeard = false;
                }
            }, 0, HELLO_MS);
        }
        LogoActivity.toMainUI();
    }

    // 当前播放的歌曲
    public static MegaSong selectedGetCurMusic() {
        return megaData != null ? megaData.findSong(currentMusic) : null;
    }

    // 点歌队列中第index首歌曲
    public static MegaSong selectedGetMusic(int index) {
        // The range check returns null for a bad index instead of letting get throw.
        if (megaData == null || index < 0 || index >= arrayMusicSelected.size()) {
            return null;
        }
        return megaData.findSong(arrayMusicSelected.get(index));
    }

    // 按键声音提示
    public static void doKeySound() {
        if (mContext != null) {
            AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            if (am != null) {
                am.playSoundEffect(AudioManager.FX_KEY_CLICK);
            }
        }
    }

    public static void addOnReviceTextListner(OnReviceEvent listener) {
        listeners.add(listener);
    }

    // 盒子地址设置
    public static void setBoxAddress(Context context, String address, int port) {
        context.getSharedPreferences(PREF_BOX, Context.MODE_PRIVATE).edit()
                .putString(PREF_ADDRESS, address)
                .putInt(PREF_PORT, port)
                .apply();
        // A new socket at the next send, so that packets of the box set before no longer arrive
        DatagramSocket old = mSocket;
        // mSocket is cleared before the close, so the next send opens a new socket. Closing the
        // old socket makes its blocked receive throw, and that receive thread then ends.
        mSocket = null;
        if (old != null) {
            old.close();
        }
    }

    public static String getBoxAddress(Context context) {
        return context.getSharedPreferences(PREF_BOX, Context.MODE_PRIVATE).getString(PREF_ADDRESS, "");
    }

    public static int getBoxPort(Context context) {
        return context.getSharedPreferences(PREF_BOX, Context.MODE_PRIVATE).getInt(PREF_PORT, DEFAULT_PORT);
    }

    // 手机的IPv4地址，未知为0
    public static int getLocalIp() {
        if (mContext != null) {
            WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            if (wm != null) {
                WifiInfo info = wm.getConnectionInfo();
                if (info != null) {
                    return info.getIpAddress();
                }
            }
        }
        return 0;
    }

    /**
     * 发送文本；数据包同时存入重发缓存，直到收到确认
     */
    public static void sendString(String txt) {
        // Only text starting with "#@:" is kept, and each such send replaces the previously
        // buffered command.
        if (txt.startsWith("#@:")) {
            DVDBase.bufferCmd = txt;
        }
        sendStringOnce(txt);
    }

    /**
     * 只发送一次，不存入重发缓存（应答包）
     */
    public static void sendStringOnce(final String txt) {
        // A single thread runs sends in the order they were queued, and the caller never waits on
        // the network.
        mSender.execute(new Runnable() {
            @Override
            public void run() {
                send(txt);
            }
        });
    }

    public static void sendIrKey(int code) {
        sendStringOnce("#K:" + code);
    }

    // 在发送线程中执行
    private static void send(String txt) {
        if (mContext == null) {
            return;
        }
        String address = getBoxAddress(mContext);
        // With no address saved (the default), the text is dropped and the caller gets no error.
        if (address.length() == 0) {
            return;
        }
        try {
            byte[] bb = txt.getBytes(StandardCharsets.UTF_8);
            InetAddress box = InetAddress.getByName(address);
            openSocket().send(new DatagramPacket(bb, bb.length, box, getBoxPort(mContext)));
        } catch (IOException | IllegalArgumentException e) {
            Log.e(TAG, "send: " + e);
        }
    }

    // 第一次发送时打开socket并启动接收线程
    private static DatagramSocket openSocket() throws IOException {
        // Only the send thread reaches this, so two sockets cannot be opened at once. The socket
        // binds an ephemeral local port, and replies arrive on it.
        if (mSocket == null) {
            final DatagramSocket socket = new DatagramSocket();
            mSocket = socket;
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The thread keeps its own socket reference, so after a reopen it closes only
                    // its own socket.
                    receive(socket);
                }
            }, "box-receive");
            t.setDaemon(true);
            t.start();
        }
        return mSocket;
    }

    private static void receive(DatagramSocket socket) {
        byte[] buffer = new byte[65536];
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        while (true) {
            try {
                // The length is reset on every pass, because receive shrinks it to the last
                // datagram's size and would otherwise cut off a longer next one.
                packet.setLength(buffer.length);
                socket.receive(packet);
            } catch (IOException e) {
                // 下一次发送时重新打开
                Log.e(TAG, "receive: " + e);
                socket.close();
                // mSocket is cleared only if it still holds this socket, so a socket opened after
                // setBoxAddress is kept.
                if (mSocket == socket) {
                    mSocket = null;
                }
                return;
            }
            mHeard = true;
            String txt = new String(buffer, 0, packet.getLength(), StandardCharsets.UTF_8);
            for (OnReviceEvent listener : listeners) {
                try {
                    // A listener's runtime exception is logged and the rest still get the text, so
                    // one throwing listener cannot end the receive loop.
                    listener.OnReviceText(txt);
                } catch (RuntimeException e) {
                    Log.e(TAG, "OnReviceText", e);
                }
            }
        }
    }
}
