/*
 * Shows the box's queue as song rows, each with an order and a remove button. Both buttons only
 * send a command with the row's position and song code. Nothing here changes
 * App.arrayMusicSelected, so the rows change only when updateList is called again. updateList
 * hands the adapter a copy of the queue, not the shared list.
 */
package com.qualezo.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.qualezo.activity.MainActivity;
import com.qualezo.dvd.DVDPakList;
import com.qualezo.karaoke.App;
import com.qualezo.karaoke.R;
import com.qualezo.mega.MegaSong;

import java.util.ArrayList;

/**
 * The box's queue (App.arrayMusicSelected) in order. A row's order button moves the song to the
 * head, its remove button takes it out; both go to the box, whose list packet then updates the
 * queue and this page (updateList).
 */
public class MusicSelectedFragment extends Fragment {
    private SongRowAdapter mAdapter;

    public static MusicSelectedFragment newInstance() {
        return new MusicSelectedFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_music_page, container, false);
        mAdapter = new SongRowAdapter(R.layout.item_selected) {
            @Override
            void onOrder(Context context, int position, MegaSong ms) {
                // Unlike the base onOrder, this sends the row's position instead of 0 and adds no
                // order count, since the song is already in the queue.
                MainActivity.sendSongCommand(DVDPakList.LIST_CMD_ORDER_FIRST, (short) position, ms.code, true);
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                final MegaSong ms = getItem(position);
                // The listener is set again on every bind because rows are recycled, so the remove
                // button always carries the position and code of the song the row now shows.
                row.findViewById(R.id.text_item_remove).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        App.doKeySound();
                        MainActivity.sendSongCommand(DVDPakList.LIST_CMD_REMOVE, (short) position, ms.code, true);
                    }
                });
                return row;
            }
        };
        ((ListView) rootView.findViewById(R.id.list_page)).setAdapter(mAdapter);
        updateList();
        return rootView;
    }

    public void updateList() {
        // mAdapter stays null until onCreateView has run, so a queue update that arrives earlier
        // is skipped; onCreateView then loads the queue itself.
        if (mAdapter != null) {
            mAdapter.setCodes(new ArrayList<Integer>(App.arrayMusicSelected));
        }
    }
}
