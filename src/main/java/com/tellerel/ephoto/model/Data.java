package com.tellerel.ephoto.model;

import java.util.ArrayList;

/**
 * The files of one album: download URLs as the album server gives them, or local paths as
 * Util.getAllFilesFromSD finds them.
 */
public class Data {
	private String logo;
	private String audio;
	private ArrayList<String> images = new ArrayList<String>();

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getAudio() {
		return audio;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public ArrayList<String> getImages() {
		return images;
	}

	public void setImages(ArrayList<String> images) {
		this.images = images;
	}
}
