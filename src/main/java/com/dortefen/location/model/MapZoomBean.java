/*
 * Plain serializable holder for map zoom settings tied to a city: zoom level, map distance, city
 * name and dir, and a version. All are stored as strings with no parsing or validation, so callers
 * must parse numeric values and any field may be null.
 */
package com.dortefen.location.model;

import com.dortefen.commons.entity.BaseType;

import java.io.Serializable;

public class MapZoomBean implements BaseType,Serializable{
	private String zoom;
	private String mapDistance;
	private String cityName;
	private String cityDir;
	private String version;
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getZoom() {
		return zoom;
	}
	public void setZoom(String zoom) {
		this.zoom = zoom;
	}
	public String getMapDistance() {
		return mapDistance;
	}
	public void setMapDistance(String mapDistance) {
		this.mapDistance = mapDistance;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public String getCityDir() {
		return cityDir;
	}
	public void setCityDir(String cityDir) {
		this.cityDir = cityDir;
	}
	/**
	 * Quotes each value, so a null prints as 'null' in single quotes.
	 */
	@Override
	public String toString() {
		return "MapZoomBean{" +
				"zoom='" + zoom + '\'' +
				", mapDistance='" + mapDistance + '\'' +
				", cityName='" + cityName + '\'' +
				", cityDir='" + cityDir + '\'' +
				", version='" + version + '\'' +
				'}';
	}
}
