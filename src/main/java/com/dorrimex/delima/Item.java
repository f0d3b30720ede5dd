/*
 * Holds an icon file name and a display name, both set by the constructor.
 */
package com.dorrimex.delima;

public class Item {
	public String IconFile;
	public String Name;
	
	public Item(String file, String iname) {
		IconFile = file;
		Name = iname;
	}
}
