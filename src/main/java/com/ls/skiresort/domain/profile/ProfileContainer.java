/*
 * Groups every section of the profile configuration in one object. createDefault creates each
 * section object, gives a few of them fixed defaults from the constants below, and sets each one
 * on the container, so a default container has every section filled except configurationUrl, which
 * stays null. The getters hand out the stored objects themselves, so callers share them and can
 * change them.
 */
package com.ls.skiresort.domain.profile;

import com.ls.skiresort.App;
import com.ls.skiresort.R;

import java.util.ArrayList;
import java.util.List;

public class ProfileContainer {
	
	/**
	 * 0 equals Profile.UnitsType.Id.IMPERIAL, so UnitsType.valueOf turns it into IMPERIAL.
	 */
	public static final int DEFAULT_UNITS_TYPE = 0;
	public static final String DEFAULT_FACEBOOK_PAGE_ID = "";
	public static final String DEFAULT_FACEBOOK_APP_ID = "";
	public static final String DEFAULT_FACEBOOK_APP_SECRET = "";
	/**
	 * Read from string resources when the class is loaded, so App.getContext() must return a
	 * context before anything touches ProfileContainer; if it fails, class initialization fails
	 * and the class cannot be used afterwards.
	 */
	public static final String DEFAULT_MAP_ID = App.getContext().getResources().getString(R.string.default_map_id);
	public static final int DEFAULT_MAP_MIN_ZOOM_LEVEL = 10;
	public static final int DEFAULT_MAP_MAX_ZOOM_LEVEL = 12;
	/**
	 * The int 0 is widened to 0.0f when it is passed to setDefaultMapZoomLevel.
	 */
	public static final int DEFAULT_MAP_ZOOM_LEVEL = 0;
	/**
	 * These four ints share their names with key constants in Elements but hold default values;
	 * they are passed unchanged to the ServiceCallsFrequency setters.
	 */
	public static final int UPDATE_USER_STATS = 300;
	public static final int RETURN_FRIENDS_LOCATIONS = 15;
	public static final int IN_FOREGROUND = 300;
	public static final int IN_BACKGROUND = 30;

    private Profile profile;
    private Urls urls;
    private CheckinsApi checkinsApi;
    private ServiceCallsFrequency serviceCallsFrequency;
    private Facebook facebook;
    private Twitter twitter;
    private Flurry flurry;
    private Features features;
	private Colors colors;
	private String configurationUrl;
	/**
	 * createDefault replaces this initial list with another new empty list.
	 */
	private List<String> definedAreasSortingOrder = new ArrayList<String>();

	/**
	 * Each init step sets only its own section, so the order of the calls does not change the
	 * result.
	 */
	public static ProfileContainer createDefault() {
		ProfileContainer result = new ProfileContainer();

		initProfile(result);
		initUrls(result);
		initCheckinsApi(result);
		initServiceCallsFrequency(result);
		initFacebook(result);
		initTwitter(result);
		initFlurry(result);
		initFeatures(result);
		initColors(result);
		initDefinedAreas(result);

		return result;
	}

	private static void initProfile(ProfileContainer theContainer) {
		Profile profile = new Profile();

		// Adds to the list Profile already holds, since getAllMapIds returns it directly; the
		// default profile ends up with exactly one id, DEFAULT_MAP_ID.
		final List<String> mapIds = profile.getAllMapIds();
		mapIds.add(DEFAULT_MAP_ID);

		profile.setDefaultMapZoomLevel(DEFAULT_MAP_ZOOM_LEVEL);
		profile.setMapMinZoomLevel(DEFAULT_MAP_MIN_ZOOM_LEVEL);
		profile.setMapMaxZoomLevel(DEFAULT_MAP_MAX_ZOOM_LEVEL);
		// valueOf(0) yields IMPERIAL as the server units; user selection is still applied later by
		// Profile.getUnitsType.
		profile.setUnitsType(Profile.UnitsType.valueOf(DEFAULT_UNITS_TYPE));

		theContainer.setProfile(profile);
	}

	private static void initUrls(ProfileContainer theContainer) {
		Urls urls = new Urls();

		initMedia(urls);
		initDeals(urls);

		theContainer.setUrls(urls);
	}

	private static void initMedia(Urls urls) {
		// Media and Deals are created without any values set, so only the objects themselves
		// exist.
		Urls.Media media = new Urls.Media();

		urls.setMedia(media);
	}

	private static void initDeals(Urls urls) {
		Urls.Deals deals = new Urls.Deals();

		urls.setDeals(deals);
	}

	private static void initCheckinsApi(ProfileContainer theContainer) {
		CheckinsApi checkinsApi = new CheckinsApi();

		theContainer.setCheckinsApi(checkinsApi);
	}

	private static void initServiceCallsFrequency(ProfileContainer theContainer) {
		ServiceCallsFrequency serviceCallsFrequency = new ServiceCallsFrequency();

		serviceCallsFrequency.setUpdateUserStats(UPDATE_USER_STATS);
		serviceCallsFrequency.setReturnFriendsLocations(RETURN_FRIENDS_LOCATIONS);

		// The nested object is attached by reference, so building it before or after the outer
		// setters gives the same container.
		initCreateNewLocationForUser(serviceCallsFrequency);

		theContainer.setServiceCallsFrequency(serviceCallsFrequency);
	}

	private static void initCreateNewLocationForUser(ServiceCallsFrequency serviceCallsFrequency) {
		ServiceCallsFrequency.NewLocationForUser newLocationForUser = new ServiceCallsFrequency.NewLocationForUser();

		newLocationForUser.setInForeground(IN_FOREGROUND);
		newLocationForUser.setInBackground(IN_BACKGROUND);

		serviceCallsFrequency.setNewLocationForUser(newLocationForUser);
	}

	private static void initFacebook(ProfileContainer theContainer) {
		Facebook facebook = new Facebook();

		// The three Facebook ids start as empty strings rather than null.
		facebook.setPageId(DEFAULT_FACEBOOK_PAGE_ID);
		facebook.setAppId(DEFAULT_FACEBOOK_APP_ID);
		facebook.setAppSecret(DEFAULT_FACEBOOK_APP_SECRET);

		theContainer.setFacebook(facebook);
	}

	private static void initTwitter(ProfileContainer theContainer) {
		Twitter twitter = new Twitter();

		theContainer.setTwitter(twitter);
	}

	private static void initFlurry(ProfileContainer theContainer) {
		Flurry flurry = new Flurry();
		theContainer.setFlurry(flurry);
	}

	private static void initFeatures(ProfileContainer theContainer) {
		Features features = new Features();

		// Every feature object is created with no values set, except the tutorial, which gets an
		// images list.
		initStore(features);
		initExpressPath(features);
		initAppirater(features);
		initInstagram(features);
		initEmergencyCall(features);
		initTutorial(features);
		initDirectory(features);
		initDirectory(features);
		initYoutubeChanel(features);
		initTrailTrace(features);
		initBeanieGenie(features);
		initTrailsFa(features);

		theContainer.setFeatures(features);
	}

	private static void initStore(Features features) {
		Features.Store store = new Features.Store();

		features.setStore(store);
	}

	private static void initExpressPath(Features features) {
		Features.ExpressPath expressPath = new Features.ExpressPath();

		features.setExpressPath(expressPath);
	}

	private static void initAppirater(Features features) {
		Features.Appirater appirater = new Features.Appirater();
		features.setAppirater(appirater);
	}

	private static void initInstagram(Features features) {
		Features.Instagram instagram = new Features.Instagram();
		features.setInstagram(instagram);
	}

	private static void initEmergencyCall(Features features) {
		Features.EmergencyCall emergencyCall = new Features.EmergencyCall();
		features.setEmergencyCall(emergencyCall);
	}

	private static void initTutorial(Features features) {
		Features.Tutorial tutorial = new Features.Tutorial();
		// The tutorial starts with an empty, modifiable images list rather than none.
		List<String> images = new ArrayList<String>();
		tutorial.setImages(images);
		features.setTutorial(tutorial);
	}

	private static void initDirectory(Features features) {
		Features.Directory directory = new Features.Directory();
		features.setDirectory(directory);
	}

	private static void initYoutubeChanel(Features features) {
		Features.YoutubeChanel youtubeChanel = new Features.YoutubeChanel();
		features.setYoutubeChanel(youtubeChanel);
	}

	private static void initTrailTrace(Features features) {
		Features.TrailTrace trailTrace = new Features.TrailTrace();
		features.setTrailTrace(trailTrace);
	}

	private static void initBeanieGenie(Features features) {
		Features.BeanieGenie beanieGenie = new Features.BeanieGenie();
		features.setBeanieGenie(beanieGenie);
	}

	private static void initTrailsFa(Features features) {
		Features.TrailsFa trailsFa = new Features.TrailsFa();
		features.setTrailsFa(trailsFa);
	}

	private static void initColors(ProfileContainer theContainer) {
		Colors colors = new Colors();

		theContainer.setColors(colors);
	}

	private static void initDefinedAreas(ProfileContainer theContainer) {
		// An empty list means no sorting order is given for the defined areas.
		final List<String> result = new ArrayList<String>();

		theContainer.setDefinedAreasSortingOrder(result);
	}








	/**
	 * Null on a container made by createDefault, which never sets it.
	 */
	public String getConfigurationUrl() {
		return configurationUrl;
	}

	public void setConfigurationUrl(String configurationUrl) {
		this.configurationUrl = configurationUrl;
	}

    public Profile getProfile() {
        return profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }	

    public Urls getUrls() {
        return urls;
    }

    public void setUrls(Urls urls) {
        this.urls = urls;
    }	
    
    public CheckinsApi getCheckinsApi() {
        return checkinsApi;
    }

    public void setCheckinsApi(CheckinsApi checkinsApi) {
        this.checkinsApi = checkinsApi;
    }

    public ServiceCallsFrequency getServiceCallsFrequency() {
        return serviceCallsFrequency;
    }

    public void setServiceCallsFrequency(ServiceCallsFrequency serviceCallsFrequency) {
        this.serviceCallsFrequency = serviceCallsFrequency;
    }

    public Facebook getFacebook() {
        return facebook;
    }

    public void setFacebook(Facebook facebook) {
        this.facebook = facebook;
    }

    public Twitter getTwitter() {
        return twitter;
    }

    public void setTwitter(Twitter twitter) {
        this.twitter = twitter;
    }

    public Flurry getFlurry() {
        return flurry;
    }

    public void setFlurry(Flurry flurry) {
        this.flurry = flurry;
    }

    public Features getFeatures() {
        return features;
    }

    public void setFeatures(Features features) {
        this.features = features;
    }

	public Colors getColors() {
		return colors;
	}

	public void setColors(Colors colors) {
		this.colors = colors;
	}

	/**
	 * Returns the stored list itself, so changes made by callers are visible in the container.
	 */
	public List<String> getDefinedAreasSortingOrder() {
		return definedAreasSortingOrder;
	}

	public void setDefinedAreasSortingOrder(List<String> definedAreasSortingOrder) {
		this.definedAreasSortingOrder = definedAreasSortingOrder;
	}

}
