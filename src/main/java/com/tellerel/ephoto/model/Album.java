package com.tellerel.ephoto.model;

/**
 * A stored album as the main screen lists it.
 */
public class Album {
	private final String password;
	private final String albumName;
	private final String imagePath;

	public Album(String password, String albumName, String imagePath) {
		this.password = password;
		this.albumName = albumName;
		this.imagePath = imagePath;
	}

	/** The album code, which is also the name of its folder. */
	public String getPassword() {
		return password;
	}

	public String getAlbumName() {
		return albumName;
	}

	/** The first page on storage. */
	public String getImagePath() {
		return imagePath;
	}
}
