/*
 * Captures ArrayList<MatchItem> as a runtime generic Type for the Gson parse in ScheduleHandler.
 */
package com.selvivo.livescorefootball.b;

import com.google.gson.reflect.TypeToken;
import com.selvivo.livescorefootball.model.MatchItem;

import java.util.ArrayList;

class ScheduleListType extends TypeToken<ArrayList<MatchItem>> {
}
