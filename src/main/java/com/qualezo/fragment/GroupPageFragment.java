package com.qualezo.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.qualezo.activity.MainActivity;
import com.qualezo.karaoke.App;
import com.qualezo.karaoke.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The singer, style and language pages: one row per group with its song count; a pick sets the
 * song page's filter to idTag + 1 and shows the song page.
 */
abstract class GroupPageFragment extends Fragment implements AdapterView.OnItemClickListener {
    private final ArrayList<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();

    // MusicListFragment.TYPE_SINGER, TYPE_STYLE or TYPE_LANGUAGE
    abstract int filterType();

    // Adds the groups of App.megaData (not null) with addRow.
    abstract void addRows();

    void addRow(String name, int count, int idTag) {
        Map<String, Object> row = new HashMap<String, Object>();
        row.put("name", name);
        row.put("count", count);
        row.put("id", idTag + 1);
        rows.add(row);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_music_page, container, false);
        rows.clear();
        if (App.megaData != null) {
            addRows();
        }
        ListView list = (ListView) rootView.findViewById(R.id.list_page);
        list.setAdapter(new SimpleAdapter(getActivity(), rows, R.layout.item_group,
                new String[]{"name", "count"}, new int[]{R.id.text_group_name, R.id.text_group_count}));
        list.setOnItemClickListener(this);
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        App.doKeySound();
        MainActivity activity = MainActivity.getInstance();
        activity.setSongFilter(filterType(), (Integer) rows.get(position).get("id"));
        // Not pushed: back from the song page pops this page, as onItemClick pushed it.
        activity.setFragmentUI(MainActivity.FRM_SONG);
    }
}
