package com.selvivo.livescorefootball.model;

import com.selvivo.livescorefootball.aLibs.AppUtils;

import java.io.Serializable;
import java.util.Date;

/**
 * An upcoming match as get-upcoming-matches lists it; selected marks a match that is live now.
 */
public class MatchSchedule implements Serializable {
    public String matchId;
    public String homeTeamName;
    public String awayTeamName;
    public String homeTeamLogo;
    public String awayTeamLogo;
    public String leagueName;
    /**
     * GMT+7 wall time as "yyyy-MM-dd HH:mm:ss".
     */
    public String kickoffAt;
    public String linkPlay;
    public boolean selected;

    /**
     * Parses kickoffAt anew on every call, so a change to the field shows at once.
     */
    public Date getKickoffDate() {
        return new Date(AppUtils.parseTimeMillis(kickoffAt, "yyyy-MM-dd HH:mm:ss"));
    }
}
