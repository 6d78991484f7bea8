/*
 * Describes one news item: its name, title, description and image file name. An infectivity event
 * also carries a reporter name and an InfectivityEvent. getType works out how the item is shown
 * from which of these fields are set.
 */
package com.cyrator.infection.free.event;

public class News {

	private String name		= "";
	private String description	= "";
	private String title		= "";
	private String imageName	= "";
	private String reporterName	= "";
	/**
	 * Only the six-argument constructor sets this true, and then getType reports INFECTIVITY_EVENT
	 * whatever the other fields hold.
	 */
	private boolean isInfectivity;
	private InfectivityEvent infectivityEvent;
	
	
	public enum NewsType{
		NO_IMAGE,
		WITH_IMAGE,
		JUST_TEXT,
		INFECTIVITY_EVENT;
	}
	
	public News(String name, String title, String description, String imageName) {
		this.name 		= name;
		this.description= description;
		this.title		= title;
		this.imageName	= imageName;
		isInfectivity = false;
	}
	
	public News(String name, String title, String description, String imageName, String reporterName,InfectivityEvent infectivity) {
		this.name 			= name;
		this.description	= description;
		this.title			= title;
		this.imageName		= imageName;
		this.reporterName	= reporterName;
		isInfectivity = true;
		this.infectivityEvent = infectivity;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getImageName() {
		return imageName;
	}
	
	public InfectivityEvent getInfectivityEvent() {
		return infectivityEvent;
	}
	
	public String getReporterName() {
		return reporterName;
	}

	/**
	 * A null description gives JUST_TEXT even when an image is set. A null image with a
	 * description gives NO_IMAGE. Otherwise only the six listed image files give WITH_IMAGE; a
	 * description with any other image name still yields NO_IMAGE.
	 */
	public NewsType getType() {
		if(isInfectivity)
			return NewsType.INFECTIVITY_EVENT;
		else
		if(imageName == null || description == null)
			return (description != null) ? NewsType.NO_IMAGE : NewsType.JUST_TEXT;
		else
			if(imageName.equals("riots on streets.png")||imageName.equals("dozens_infected.png")||imageName.equals("findind_cure.png")||imageName.equals("cure_international.png")||imageName.equals("vectors_birds.png")
					||imageName.equals("vectors_rats.png"))
				return NewsType.WITH_IMAGE;
			else
				return NewsType.NO_IMAGE;
	}

	
}
