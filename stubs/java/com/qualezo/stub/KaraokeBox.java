/*
 * Stand-in for the karaoke box, a device the app remote-controls over UDP; the device itself is not
 * rebuilt. It serves the song data of stubs/songs.txt on 127.0.0.1 in the app's packet protocol
 * (com.qualezo.dvd): library file blocks, play queue, setup/event/list packets, IR keys with LCD
 * lines, and the current song on a clock (title, lyric lines, score). Start alone:
 * main(port [songs file]); in a test: new KaraokeBox(0, new File("stubs/songs.txt")).start(), getPort(), stop().
 */
package com.qualezo.stub;

import com.qualezo.dvd.DVDBase;
import com.qualezo.dvd.DVDPakAck;
import com.qualezo.dvd.DVDPakEvent;
import com.qualezo.dvd.DVDPakFile;
import com.qualezo.dvd.DVDPakList;
import com.qualezo.dvd.DVDPakSetup;
import com.qualezo.mega.PlayQueue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class KaraokeBox {
    private static final int TICK_MS = 20;
    private static final int BLOCK_SIZE = 128;
    private static final int LYRIC_LEAD_MS = 5000;  // a line goes out this long before it starts
    private static final int SCORE_SHOW_MS = 3000;  // the score stays before the next song
    private static final int STC_PER_MS = 90;

    static class Song {
        int code, type, lang, style, singer, lengthMs;
        String name;
        List<int[]> times = new ArrayList<>();   // {start ms, end ms, sex}
        List<String> lines = new ArrayList<>();
    }

    private final List<String> languages = new ArrayList<>();
    private final List<String[]> styles = new ArrayList<>();    // {language, name}
    private final List<String[]> singers = new ArrayList<>();
    private final Map<Integer, Song> songs = new LinkedHashMap<>();
    private final byte[] library;
    private int librarySum;

    private final DatagramSocket socket;
    private Thread receiver, clock;
    private volatile boolean running;
    private SocketAddress peer;
    private short sendId;
    private int lastPacket = -1;

    // Box state: setup values, play queue, current song, event fields (state 0 idle, 1 playing,
    // 2 paused; score 1 on, 2 off; vocal 1 off, 2 on; sex 1 male, 2 female, 3 both; dance 1, 2)
    private final DVDPakSetup setup = new DVDPakSetup();
    private final PlayQueue queue = new PlayQueue();
    private Song current;
    private int songMs, linesSent;
    private boolean scored;
    private byte state, dance = 1, score = 1, vocal = 2, sex = 3;
    private String keyed = "";
    private boolean fileSending;
    private int fileBlock;
    private final Random random = new Random();

    public KaraokeBox(int port, File songsFile) throws IOException {
        readSongs(songsFile);
        library = makeLibrary();
        for (byte b : library) {
            librarySum += b & 0xFF;
        }
        setup.volume = 10;
        setup.melody = 3;
        socket = new DatagramSocket(port, InetAddress.getLoopbackAddress());
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public void start() {
        running = true;
        receiver = new Thread(this::receiveLoop, "box-receive");
        clock = new Thread(this::clockLoop, "box-clock");
        receiver.start();
        clock.start();
    }

    public void stop() throws InterruptedException {
        running = false;
        socket.close();
        clock.interrupt();
        receiver.join();
        clock.join();
    }

    public static void main(String[] args) throws Exception {
        KaraokeBox box = new KaraokeBox(Integer.parseInt(args[0]),
                new File(args.length > 1 ? args[1] : "stubs/songs.txt"));
        box.start();
        System.out.println("karaoke box stand-in on 127.0.0.1:" + box.getPort());
    }

    // ---- song data and library file ----

    private void readSongs(File file) throws IOException {
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            String[] f = line.split("\\|");
            if (line.startsWith("#") || f.length < 2) {
                continue;
            }
            switch (f[0]) {
                case "language":
                    languages.add(f[1]);
                    break;
                case "style":
                    styles.add(new String[]{f[1], f[2]});
                    break;
                case "singer":
                    singers.add(new String[]{f[1], f[2]});
                    break;
                case "song": {
                    Song s = new Song();
                    s.code = Integer.parseInt(f[1]);
                    s.type = f[2].equals("midi") ? 1 : f[2].equals("mp3") ? 2 : 3;
                    s.lang = languages.indexOf(f[3]) + 1;
                    s.style = indexOf(styles, f[4]) + 1;
                    s.singer = indexOf(singers, f[5]) + 1;
                    s.lengthMs = Integer.parseInt(f[6]) * 1000;
                    s.name = f[7];
                    songs.put(s.code, s);
                    break;
                }
                case "lyric": {
                    Song s = songs.get(Integer.parseInt(f[1]));
                    s.times.add(new int[]{(int) (Double.parseDouble(f[2]) * 1000),
                            (int) (Double.parseDouble(f[3]) * 1000), f[4].charAt(0)});
                    s.lines.add(f[5]);
                    break;
                }
            }
        }
    }

    private static int indexOf(List<String[]> list, String name) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i)[1].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    // Library file as the comment of MegaData describes it
    private byte[] makeLibrary() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("MEGA".getBytes(StandardCharsets.US_ASCII));
        writeInt(out, languages.size(), 2);
        writeInt(out, styles.size(), 2);
        writeInt(out, singers.size(), 2);
        writeInt(out, songs.size(), 4);
        for (String l : languages) {
            writeStr(out, l.getBytes(Charset.forName("GBK")));
        }
        for (List<String[]> table : List.of(styles, singers)) {
            for (String[] r : table) {
                writeInt(out, languages.indexOf(r[0]) + 1, 2);
                writeStr(out, encode(r[1], languages.indexOf(r[0]) + 1));
            }
        }
        for (Song s : songs.values()) {
            writeInt(out, s.code, 4);
            writeInt(out, s.type, 1);
            writeInt(out, s.lang, 2);
            writeInt(out, s.style, 2);
            writeInt(out, s.singer, 2);
            writeStr(out, encode(s.name, s.lang));
        }
        return out.toByteArray();
    }

    private static void writeInt(ByteArrayOutputStream out, int v, int n) {
        for (int i = 0; i < n; i++) {
            out.write(v >> (8 * i) & 0xFF);
        }
    }

    private static void writeStr(ByteArrayOutputStream out, byte[] b) {
        writeInt(out, b.length, 2);
        out.writeBytes(b);
    }

    private String langName(int lang) {
        return lang > 0 ? languages.get(lang - 1) : "";
    }

    private byte[] encode(String text, int lang) {
        switch (langName(lang)) {
            case "VIETNAM":
                return vniWin(text);
            case "ENGLISH":
                return text.getBytes(StandardCharsets.ISO_8859_1);
            default:
                return text.getBytes(Charset.forName("GBK"));
        }
    }

    // DVDPakGroup language of a song's title and lyrics
    private int groupLang(Song s) {
        switch (langName(s.lang)) {
            case "VIETNAM":
                return 6;
            case "ENGLISH":
                return 1;
            default:
                return 0;
        }
    }

    /**
     * VNI-WIN: ASCII base letter, then a byte for the vowel mark with the tone, or for the tone
     * alone (ơ, ư, đ and i with a tone are single bytes); capitals take the mark byte - 0x20.
     */
    static byte[] vniWin(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (char c : text.toCharArray()) {
            if (c == 'đ' || c == 'Đ') {
                out.write(c == 'đ' ? 0xF1 : 0xD1);
                continue;
            }
            String d = Normalizer.normalize(String.valueOf(c), Normalizer.Form.NFD);
            char base = d.charAt(0);
            if (d.length() == 1 || base > 0x7F) {
                out.write(c < 0x100 ? c : '?');
                continue;
            }
            int up = Character.isUpperCase(base) ? 0x20 : 0;
            char lower = Character.toLowerCase(base);
            int mark = 0, tone = -1;
            for (int i = 1; i < d.length(); i++) {
                char m = d.charAt(i);
                if (m == '\u0302' || m == '\u0306' || m == '\u031B') {
                    mark = m;
                } else {
                    tone = "\u0301\u0300\u0309\u0303\u0323".indexOf(m);
                }
            }
            if (mark == '\u031B') {
                out.write((lower == 'o' ? 0xF4 : 0xF6) - up);
            } else if (lower == 'i' && tone >= 0) {
                out.write("íìæóò".charAt(tone) - up);
                continue;
            } else {
                out.write(base);
            }
            if (mark == '\u0302') {
                out.write((tone < 0 ? 'â' : "áàåãä".charAt(tone)) - up);
            } else if (mark == '\u0306') {
                out.write((tone < 0 ? 'ê' : "éèúüë".charAt(tone)) - up);
            } else if (tone >= 0) {
                out.write((lower == 'y' && tone == 4 ? 'î' : "ùøûõï".charAt(tone)) - up);
            }
        }
        return out.toByteArray();
    }

    // ---- link ----

    private void send(String text) {
        SocketAddress to = peer;
        if (to == null) {
            return;
        }
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        try {
            socket.send(new DatagramPacket(b, b.length, to));
        } catch (IOException e) {
            // closed while stopping
        }
    }

    private void send(DVDBase pak) {
        pak.id = ++sendId;
        send(DVDBase.bytesToText(pak.toBytes()));
    }

    private void receiveLoop() {
        byte[] buf = new byte[2048];
        while (running) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(p);
            } catch (IOException e) {
                break;
            }
            synchronized (this) {
                peer = p.getSocketAddress();
                onText(new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8).trim());
            }
        }
    }

    private void onText(String text) {
        if (text.startsWith("#K:")) {
            onIrKey(Integer.parseInt(text.substring(3).trim()));
            send("#OK");
            return;
        }
        byte[] bb = text.startsWith("#@:") ? DVDBase.textToBytes(text) : null;
        if (bb == null || bb.length < 11 || bb[0] == 0x04) {
            return;     // acks of the app and anything else need no answer
        }
        DVDPakAck ack = new DVDPakAck();
        ack.ackFlag = bb[0];
        ack.id = (short) u16(bb, 1);
        send(DVDBase.bytesToText(ack.toBytes()));
        int packet = bb[0] << 16 | u16(bb, 1);
        if (packet == lastPacket) {
            return;     // the app's resend of a packet already taken
        }
        lastPacket = packet;
        switch (bb[0]) {
            case 0x01: {
                DVDPakSetup in = new DVDPakSetup();
                if (in.fromBytes(bb)) {
                    setup.volume = in.volume;
                    setup.key = in.key;
                    setup.tempo = in.tempo;
                    setup.melody = in.melody;
                }
                break;
            }
            case 0x02:
                if (bb.length >= 23 && (bb[11] & 0xFF) == 0xFF) {
                    onListCommand(u16(bb, 15), u16(bb, 17), u16(bb, 19) | u16(bb, 21) << 16);
                }
                break;
            case 0x03:
                if (bb.length >= 13) {
                    onEventKey(u16(bb, 11));
                }
                break;
            case 0x06:
                if (bb.length >= 12) {
                    fileSending = bb[11] == 1;
                    fileBlock = 0;
                }
                break;
        }
    }

    private static int u16(byte[] bb, int pos) {
        return (bb[pos] & 0xFF) | (bb[pos + 1] & 0xFF) << 8;
    }

    // ---- queue ----

    // Index of the item the app means: its place in the waiting list, or else found by code
    private int findWaiting(int index, int code) {
        int now = queue.getCount() - queue.getRemainCount();
        PlayQueue.SongItem item = queue.getItem(now + 1 + index);
        if (item != null && item.code == code) {
            return now + 1 + index;
        }
        for (int k = now + 1; k < queue.getCount(); k++) {
            if (queue.getItem(k).code == code) {
                return k;
            }
        }
        return -1;
    }

    private void onListCommand(int cmd, int index, int code) {
        int k = findWaiting(index, code);
        switch (cmd) {
            case DVDPakList.LIST_CMD_APPEND_LAST:
            case DVDPakList.LIST_CMD_APPEND_FIRST: {
                Song s = songs.get(code);
                if (s == null) {
                    send("#E:no song " + code);
                    break;
                }
                queue.insertSong(s.code, s.name, s.type);
                if (cmd == DVDPakList.LIST_CMD_APPEND_FIRST) {
                    queue.orderToBegin(queue.getCount() - 1);
                }
                break;
            }
            case DVDPakList.LIST_CMD_ORDER_FIRST:
                queue.orderToBegin(k);
                break;
            case DVDPakList.LIST_CMD_ORDER_LAST:
                queue.orderToEnd(k);
                break;
            case DVDPakList.LIST_CMD_ORDER_PREV:
                queue.orderToPrev(k);
                break;
            case DVDPakList.LIST_CMD_ORDER_NEXT:
                queue.orderToNext(k);
                break;
            case DVDPakList.LIST_CMD_REMOVE:
                queue.orderToDelete(k);
                break;
        }
        if (current == null && queue.getNext(false) != null) {
            playNext(0);
        } else {
            sendList();
        }
    }

    private void sendList() {
        int now = queue.getCount() - queue.getRemainCount();
        ByteArrayOutputStream codes = new ByteArrayOutputStream();
        for (int k = now + 1; k < queue.getCount(); k++) {
            writeInt(codes, queue.getItem(k).code, 3);
        }
        DVDPakList list = new DVDPakList();
        list.setCodes(0, codes.size() / 3, codes.toByteArray());  // false for an empty queue: count 0
        send(list);
    }

    // ---- keys ----

    private void onIrKey(int code) {
        if (code >= 0 && code <= 9) {
            keyed = (keyed + code).substring(Math.max(0, keyed.length() - 5));
            send("#L0:" + keyed);
        } else if (code == 72 && !keyed.isEmpty()) {
            Song s = songs.get(Integer.parseInt(keyed));
            send("#L0:" + (s != null ? "SELECT " : "NO SONG ") + keyed);
            keyed = "";
            if (s != null) {
                onListCommand(DVDPakList.LIST_CMD_APPEND_LAST, 0, s.code);
            }
        } else {
            send("#L0:KEY " + code);
        }
        sendLcdSong();
    }

    private void sendLcdSong() {
        send("#L1:" + (current != null ? current.code + " " + current.name : "-----"));
    }

    private void onEventKey(int key) {
        switch (key) {
            case 21:
                state = current != null ? 2 : state;
                break;
            case 22:
                state = current != null ? 1 : state;
                break;
            case 25:
                playNext(key);
                return;
            case 32:
                if (current != null) {
                    startSong(current);
                }
                break;
            case 85:
                score = (byte) (3 - score);
                break;
            case 116:
                vocal = (byte) (3 - vocal);
                break;
            case 117:
                sex = (byte) (sex % 3 + 1);
                break;
            case 54:
                dance = (byte) (3 - dance);
                break;
        }
        sendEvent(key);
    }

    private void sendEvent(int key) {
        DVDPakEvent e = new DVDPakEvent();
        e.key = (short) key;
        e.screen = 1;
        e.dance = dance;
        e.score = score;
        e.vocal = vocal;
        e.sex = sex;
        e.state = state;
        send(e);
    }

    private void sendSetup() {
        setup.code = current != null ? current.code : 0;
        setup.state = state;
        send(setup);
    }

    // ---- playing ----

    private void playNext(int key) {
        PlayQueue.SongItem next = queue.getNext(true);
        current = null;
        state = 0;
        if (next != null) {
            startSong(songs.get(next.code));
        }
        sendList();
        sendSetup();
        sendEvent(key);
        sendLcdSong();
    }

    private void startSong(Song s) {
        current = s;
        state = 1;
        songMs = 0;
        linesSent = 0;
        scored = false;
        sendTitle();
    }

    private void clockLoop() {
        long last = System.nanoTime();
        int sinceSetup = 0;
        while (running) {
            try {
                Thread.sleep(TICK_MS);
            } catch (InterruptedException e) {
                break;
            }
            long now = System.nanoTime();
            int passed = (int) ((now - last) / 1000000);
            last += passed * 1000000L;
            synchronized (this) {
                sinceSetup += passed;
                if (sinceSetup >= 1000) {
                    sinceSetup = 0;
                    sendSetup();
                    if (current != null && !scored) {
                        sendTitle();
                        // lines still ahead go again, for a full screen opened mid-song
                        for (int i = 0; i < linesSent; i++) {
                            if (current.times.get(i)[1] > songMs) {
                                sendLine(current, i);
                            }
                        }
                    }
                }
                if (fileSending) {
                    sendFileBlock();
                }
                if (current != null && state == 1) {
                    songMs += passed;
                    playTo();
                }
            }
        }
    }

    private void playTo() {
        Song s = current;
        while (linesSent < s.lines.size() && songMs >= s.times.get(linesSent)[0] - LYRIC_LEAD_MS) {
            sendLine(s, linesSent++);
        }
        if (songMs >= s.lengthMs && !scored) {
            scored = true;
            if (score == 1) {
                sendGroup(4, s, 0, 0, new byte[]{(byte) (60 + random.nextInt(40))});
            } else {
                songMs += SCORE_SHOW_MS;
            }
        }
        if (songMs >= s.lengthMs + SCORE_SHOW_MS) {
            playNext(0);
        }
    }

    private void sendTitle() {
        // "name@singer", as FullScreenActivity.updateTitleWithText splits it
        String singer = current.singer > 0 ? singers.get(current.singer - 1)[1] : "";
        sendGroup(1, current, 0, 0, encode(current.name + "@" + singer, current.lang));
    }

    private void sendLine(Song s, int i) {
        byte[] text = encode(s.lines.get(i), s.lang);
        int[] t = s.times.get(i);
        ByteArrayOutputStream item = new ByteArrayOutputStream();
        writeVar(item, t[0] * STC_PER_MS);
        writeVar(item, (t[1] - t[0]) * STC_PER_MS);
        item.writeBytes(text);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        data.write(item.size() + 1);    // the item's whole length
        data.writeBytes(item.toByteArray());
        sendGroup(3, s, i, t[2], data.toByteArray());
    }

    private static void writeVar(ByteArrayOutputStream out, int v) {
        while (v >= 0x80) {
            out.write(v & 0x7F | 0x80);
            v >>>= 7;
        }
        out.write(v);
    }

    /**
     * Group packet as DVDPakGroup.fromBytes reads it: time = the song clock now, display = 0 (item
     * times are from the song start), total = lyric lines, index = row = the line, count = lines
     * sent so far.
     */
    private void sendGroup(int groupState, Song s, int line, int lineSex, byte[] data) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(groupState);
        body.write(groupLang(s));
        writeInt(body, songMs * STC_PER_MS, 4);
        writeInt(body, 0, 4);
        writeInt(body, s.lines.size(), 2);
        writeInt(body, line, 2);
        writeInt(body, linesSent, 2);
        writeInt(body, line, 2);
        body.write(lineSex);
        body.write(data.length);
        body.writeBytes(data);
        send(new Raw(0x05, body.toByteArray()));
    }

    private void sendFileBlock() {
        DVDPakFile f = new DVDPakFile();
        f.fileSize = library.length;
        f.fileSum = librarySum;
        f.blockSize = BLOCK_SIZE;
        f.blockIndex = fileBlock;
        int from = fileBlock * BLOCK_SIZE;
        f.data = Arrays.copyOfRange(library, from, Math.min(library.length, from + BLOCK_SIZE));
        send(f);
        fileBlock = from + BLOCK_SIZE < library.length ? fileBlock + 1 : 0;  // again until mode 2
    }

    // A packet the app has no encoder for: head + body
    private static class Raw extends DVDBase {
        private final byte[] body;

        Raw(int flag, byte[] body) {
            this.flag = (byte) flag;
            this.body = body;
        }

        @Override
        public byte[] toBytes() {
            byte[] bb = new byte[HEAD_SIZE + body.length];
            toBytes(bb, 0);
            System.arraycopy(body, 0, bb, HEAD_SIZE, body.length);
            makePackHead(bb, 0, HEAD_SIZE, body.length);
            return bb;
        }

        @Override
        public boolean fromBytes(byte[] bb) {
            return false;
        }
    }
}
