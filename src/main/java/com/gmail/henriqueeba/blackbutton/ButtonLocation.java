/*
 * Holds a registered button's block coordinates and world name, written and parsed as
 * "x;y;z;world" text.
 */
package com.gmail.henriqueeba.blackbutton;

public class ButtonLocation {
	public int X;
	public int Y;
	public int Z;
	public String World;

	public ButtonLocation() {

	}

	public ButtonLocation(String locString) {
		String[] coords = locString.split(";");
		X = Integer.valueOf(coords[0]);
		Y = Integer.valueOf(coords[1]);
		Z = Integer.valueOf(coords[2]);
		World = coords[3];
	}

	public String toString() {
		return "" + X + ";" + Y + ";" + Z + ";" + World;
	}
}
