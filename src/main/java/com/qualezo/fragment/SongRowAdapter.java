/*
 * Turns a list of song codes into bound song rows. setCodes looks each code up in the loaded song
 * data and keeps the given order. getView binds the title, singer, five-digit code, type icons,
 * order button and heart for one position. Subclasses change onOrder and onFavoriteChanged, and
 * MusicSelectedFragment also extends getView; orderSong is the shared row tap. Each button handler
 * ends by refreshing the activity's title panel and function list.
 */
package com.qualezo.fragment;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualezo.activity.MainActivity;
import com.qualezo.dvd.DVDPakList;
import com.qualezo.karaoke.App;
import com.qualezo.karaoke.R;
import com.qualezo.mega.MegaSinger;
import com.qualezo.mega.MegaSong;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Song rows (item_songs) of the favourites, hottest and selected pages, bound as the song page
 * binds them. Codes missing from the library show their code with an empty name.
 */
class SongRowAdapter extends BaseAdapter {
    final ArrayList<MegaSong> songs = new ArrayList<MegaSong>();
    private final int layout;

    SongRowAdapter(int layout) {
        this.layout = layout;
    }

    void setCodes(List<Integer> codes) {
        songs.clear();
        for (Integer code : codes) {
            // A code missing from the data, or any code while no data is loaded, gets a
            // placeholder with an empty name and type 5. For example, code 123 shows only "00123",
            // with no type icon and no badges.
            MegaSong ms = App.megaData != null ? App.megaData.findSong(code) : null;
            if (ms == null) {
                ms = new MegaSong();
                ms.code = code;
                ms.name = "";
                ms.type = 5;
            }
            songs.add(ms);
        }
        notifyDataSetChanged();
    }

    // The order button: append first and count the order, as on the song page.
    void onOrder(Context context, int position, MegaSong ms) {
        MainActivity.addClickCount(context, ms.code);
        MainActivity.sendSongCommand(DVDPakList.LIST_CMD_APPEND_FIRST, (short) 0, ms.code, false);
    }

    // Called after the heart changed the favourites.
    void onFavoriteChanged() {
    }

    // A row tap: append last, or a toast when the box is not connected (as the song page does).
    static void orderSong(Context context, MegaSong ms) {
        MainActivity activity = MainActivity.getInstance();
        // Without a connection nothing is sent and no key sound plays; only the toast shows.
        if (!activity.isConnected()) {
            Toast.makeText(context, R.string.string_no_connect_device, Toast.LENGTH_SHORT).show();
            return;
        }
        App.doKeySound();
        // The raw code is appended to the text, so code 42 shows as "42", not as the padded
        // "00042" of the row.
        Toast.makeText(context, context.getString(R.string.string_append_song) + ms.code,
                Toast.LENGTH_SHORT).show();
        MainActivity.sendSongCommand(DVDPakList.LIST_CMD_APPEND_LAST, (short) 0, ms.code, false);
        activity.initTitlePanel();
        activity.updateFunctionList();
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public MegaSong getItem(int position) {
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        }
        final MegaSong ms = getItem(position);

        TextView textName = convertView.findViewById(R.id.text_song_title);
        textName.setText(ms.name);
        // Green marks a song already in the box's queue, as the queue stood when the row was
        // bound.
        textName.setTextColor(App.arrayMusicSelected.contains(ms.code) ? Color.GREEN : Color.WHITE);

        TextView textSinger = convertView.findViewById(R.id.text_song_singer);
        // An idSinger of 0 counts as no singer. An unknown singer, or one without a name, shows an
        // empty field.
        MegaSinger singer = ms.idSinger != 0 && App.megaData != null ? App.megaData.findSinger(ms.idSinger) : null;
        textSinger.setText(singer != null && singer.name != null ? singer.name : "");

        TextView textCode = convertView.findViewById(R.id.text_song_code);
        // %05d pads to five digits, so 42 becomes "00042"; codes with more digits print in full.
        textCode.setText(String.format(Locale.ENGLISH, "%05d", ms.code));
        showMusicType(convertView, ms);

        convertView.findViewById(R.id.text_item_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.doKeySound();
                // position and ms are captured for this bind, so an override such as the selected
                // page's receives the index the row was bound with.
                onOrder(parent.getContext(), position, ms);
                MainActivity activity = MainActivity.getInstance();
                activity.initTitlePanel();
                activity.updateFunctionList();
            }
        });

        final ImageView imageLove = convertView.findViewById(R.id.text_item_love);
        // The favourite flag is read from the database on each bind, so a change made on another
        // page shows when the row is redrawn.
        ms.favorite = MainActivity.getInstance().mDbManger.findFavoriteSongByCode(ms.code) > 0;
        imageLove.setImageResource(ms.favorite ? R.drawable.ic_action_w_love_f : R.drawable.ic_action_w_love_e);
        imageLove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.doKeySound();
                MainActivity activity = MainActivity.getInstance();
                // The in-memory flag flips first, and then the matching insert or delete is
                // written. addFavoriteSong ignores a code that is already there.
                ms.favorite = !ms.favorite;
                if (ms.favorite) {
                    activity.mDbManger.addFavoriteSong(ms.code);
                } else {
                    activity.mDbManger.removeFavoriteSong(ms.code);
                }
                imageLove.setImageResource(ms.favorite ? R.drawable.ic_action_w_love_f : R.drawable.ic_action_w_love_e);
                Toast.makeText(parent.getContext(), ms.favorite ? R.string.string_favorite_success
                        : R.string.string_favorite_cancel, Toast.LENGTH_SHORT).show();
                activity.initTitlePanel();
                activity.updateFunctionList();
                // This runs after the database write, so a subclass that reloads from the database
                // sees the new state.
                onFavoriteChanged();
            }
        });

        convertView.setTag(ms);
        return convertView;
    }

    // Type icons and REMIX/NEW badges, by the song page's rules.
    private static void showMusicType(View row, MegaSong ms) {
        int[] icons = {R.id.text_icon_midi, R.id.text_icon_mp3, R.id.text_icon_mtv,
                R.id.text_icon_remix, R.id.text_icon_new};
        for (int id : icons) {
            row.findViewById(id).setVisibility(View.GONE);
        }
        // Type 2 or 4 shows the mp3 icon, 3 the mtv icon and 5 none. Any other value, 0 or 1
        // included, shows the midi icon. At most one type icon is visible, because all were hidden
        // first.
        int shown = ms.type == 2 || ms.type == 4 ? R.id.text_icon_mp3
                : ms.type == 3 ? R.id.text_icon_mtv : ms.type == 5 ? 0 : R.id.text_icon_midi;
        if (shown != 0) {
            row.findViewById(shown).setVisibility(View.VISIBLE);
        }
        // The badges match case-insensitively through an English upper-case, so "x (remix)" gets
        // REMIX. Both badges can show at once.
        String sup = ms.name.toUpperCase(Locale.ENGLISH);
        if (sup.contains("(REMIX)")) {
            row.findViewById(R.id.text_icon_remix).setVisibility(View.VISIBLE);
        }
        if (sup.contains("(NEW)")) {
            row.findViewById(R.id.text_icon_new).setVisibility(View.VISIBLE);
        }
    }
}
