/*
 * Holds one pointer sample from a touch event, with its coordinates kept as whole numbers, and
 * turns it into a JSON object.
 */
package com.obridex.accountprotection.collection.dynamic;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

class TouchPoint {
	private int pointerId;
	private int posX;
	private int posY;
	private long timestamp;
	private float size;
	private float pressure;

	public TouchPoint(int pointerId, float posX, float posY, float size, float pressure, long timestamp) {
		this.pointerId = pointerId;
		// Casting truncates toward zero, so 12.9 becomes 12 and -0.5 becomes 0.
		this.posX = (int)posX;
		this.posY = (int)posY;
		this.timestamp = timestamp;
		this.size = size;
		this.pressure = pressure;
	}

	public JSONObject toJson() {
		JSONObject object = new JSONObject();
		DecimalFormat formatter = new DecimalFormat("0.##");

		try {
			object.put("pId", pointerId);
			object.put("x", posX);
			object.put("y", posY);
			// Size and pressure go out as strings with at most two decimals, so 0.456 becomes
			// "0.46" and 1.0 becomes "1".
			object.put("size", formatter.format(size));
			object.put("pressure", formatter.format(pressure));
			object.put("timestamp", timestamp);
		} catch (JSONException e) {
			// Ignore
		}

		return object;
	}

	public int getPosX() {
		return posX;
	}

	public int getPosY() {
		return posY;
	}
}
