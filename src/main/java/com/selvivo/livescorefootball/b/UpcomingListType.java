/*
 * Captures ArrayList<MatchSchedule> as a runtime generic Type for the Gson parse in
 * UpcomingHandler.
 */
package com.selvivo.livescorefootball.b;

import com.google.gson.reflect.TypeToken;
import com.selvivo.livescorefootball.model.MatchSchedule;

import java.util.ArrayList;

class UpcomingListType extends TypeToken<ArrayList<MatchSchedule>> {
}
