package com.selvivo.livescorefootball.model;

import com.selvivo.livescorefootball.aLibs.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * A scheduled match as get-schedule lists it, or a group header row (isHeader) in the schedule
 * list.
 */
public class MatchItem implements Serializable {
    public String homeTeamName;
    public String awayTeamName;
    public String homeTeamLogo;
    public String awayTeamLogo;
    public String leagueName;
    /**
     * GMT+7 wall time as "yyyy-MM-dd HH:mm:ss".
     */
    public String kickoffAt;
    public boolean isHeader;
    public String headerText;

    /**
     * Headers have no kickoffAt, and regroup never calls this on them.
     */
    private long kickoffMillis() {
        return AppUtils.parseTimeMillis(kickoffAt, "yyyy-MM-dd HH:mm:ss");
    }

    private String dayLabel() {
        return AppUtils.getRelativeDayLabel(kickoffMillis());
    }

    /**
     * Sorts the matches by kickoff and puts a day header above each day.
     */
    public static void groupByDate(ArrayList<MatchItem> items) {
        regroup(items, new Comparator<MatchItem>() {
            @Override
            public int compare(MatchItem a, MatchItem b) {
                return Long.compare(a.kickoffMillis(), b.kickoffMillis());
            }
        }, false);
    }

    /**
     * Sorts the matches by league, keeping kickoff order inside a league, and puts a league
     * header above each league.
     */
    public static void groupByLeague(ArrayList<MatchItem> items) {
        regroup(items, new Comparator<MatchItem>() {
            @Override
            public int compare(MatchItem a, MatchItem b) {
                // String.valueOf turns a null league into "null", which sorts and groups like any
                // other name. The compare is case-sensitive.
                int byLeague = String.valueOf(a.leagueName).compareTo(String.valueOf(b.leagueName));
                return byLeague != 0 ? byLeague : Long.compare(a.kickoffMillis(), b.kickoffMillis());
            }
        }, true);
    }

    /**
     * Works in place. Old headers are dropped first, so regrouping a grouped list never doubles
     * them. An empty list ends empty, with no headers.
     */
    private static void regroup(ArrayList<MatchItem> items, Comparator<MatchItem> order, boolean byLeague) {
        ArrayList<MatchItem> matches = new ArrayList<>();
        for (MatchItem item : items) {
            if (!item.isHeader) {
                matches.add(item);
            }
        }
        Collections.sort(matches, order);
        items.clear();
        String group = null;
        for (MatchItem match : matches) {
            String key = byLeague ? String.valueOf(match.leagueName) : match.dayLabel();
            // A header goes in only when the key changes. Sorting keeps each group together, e.g.
            // Today, A, B, Tomorrow, C.
            if (!key.equals(group)) {
                MatchItem header = new MatchItem();
                header.isHeader = true;
                header.headerText = key;
                items.add(header);
                group = key;
            }
            items.add(match);
        }
    }
}
