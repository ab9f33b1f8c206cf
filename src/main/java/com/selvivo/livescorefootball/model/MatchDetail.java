package com.selvivo.livescorefootball.model;

import android.content.Context;

import com.selvivo.livescorefootball.aLibs.AppUtils;

import java.io.Serializable;

/**
 * A played match with its highlight links, as get-highlight lists it.
 */
public class MatchDetail implements Serializable {
    public String homeTeamName;
    public String awayTeamName;
    public String homeTeamLogo;
    public String awayTeamLogo;
    public String homeTeamScore;
    public String awayTeamScore;
    public String league;
    public String thumbnail;
    /**
     * GMT+7 wall time as "yyyy-MM-dd HH:mm:ss".
     */
    public String kickoffAt;
    public String linkPlay;
    public String linkFirstHalf;
    public String linkSecondHalf;
    public String linkFullMatch;
    public String content;

    /**
     * The day label of the match: Yesterday, Today, Tomorrow or dd/MM/yyyy.
     */
    public String getDisplayDate(Context context) {
        // kickoffAt must follow the pattern given here; the context is not passed on.
        return AppUtils.getRelativeDayLabel(AppUtils.parseTimeMillis(kickoffAt, "yyyy-MM-dd HH:mm:ss"));
    }
}
