/*
 * Runs a queue of loading commands on an AsyncTask background thread, and a state code chooses
 * which commands go into the queue. setState stores the state, then doInBackground calls
 * setupAgent, whose setup method creates a fresh commandList and fills it through the add helpers,
 * several of which add one command per map id known to the profile. The loop then takes commands
 * from the front one at a time, publishes a progress level for each, skips remote commands without
 * a usable URL, and times each execute. Failures inside a command are logged and skipped, and only
 * cancellation makes the task return false.
 */
package com.ls.trailtap.ws.common;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.ls.logger.L;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.LocalConfig;
import com.ls.skiresort.domain.profile.LocalConfig.ResortType;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.simulation.CentralTimer;
import com.ls.skiresort.model.xml.getmap.local.GetMapDetailsLocalCmd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class Agent executes set of commands depending on the state of application.
 */
public class Agent extends AsyncTask<Void, ProgressLevel, Boolean> implements Canceleable{
	
	/**
	 * State codes passed to setState; each one selects a single setup method in setupAgent.
	 */
	public static final int STATE_INITIAL_LOADING = 0;
	public static final int STATE_NEXT_LOADING = 1;
	public static final int STATE_UPDATE_CONDITIONS = 2;
	public static final int STATE_GOODS_LOADING = 3;
	public static final int STATE_CAMS_VIDEOS_LOADING = 4;
	public static final int STATE_CAMS_LOADING = 5;
	public static final int STATE_VIDEO_LOADING = 6;
	public static final int STATE_PHOTOS_LOADING = 7;
	public static final int STATE_DEALS_LOADING = 8;
	public static final int STATE_EVENTS_LOADING = 9;
	public static final int STATE_MAP_DETAILS_LOADING = 10;
	public static final int STATE_PROFILE_LOADING = 11;
	public static final int STATE_MAMMOTH_WEATHER_LOADING = 12;
	public static final int STATE_NOTIFICATIONS_LOADING = 13;

	public static final String TAG = Agent.class.getSimpleName();
    /**
     * Read from the Model singleton when the Agent is constructed, not when the task runs.
     */
    private final ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();

    /**
     * Used as a FIFO queue: add appends at the end and processQueue removes index 0. Each setup
     * method replaces it with a new list.
     */
    private List<AbstractAppCommand> commandList;
	/**
	 * Stays 0, which is STATE_INITIAL_LOADING, if setState is never called.
	 */
	private int state;
	
	public Agent() {

	}

	/**
	 * Must be called before the task starts, because setupAgent reads state inside doInBackground.
	 */
	public void setState(int theState) {
		this.state = theState;
	}

	private void setupAgent() {
		switch (state) {
		case STATE_INITIAL_LOADING:
			setupInitialLoading();
			break;
		case STATE_NEXT_LOADING:
			setupNextLoading();
			break;	
		case STATE_UPDATE_CONDITIONS:
			setupCondition();
			break;
		case STATE_GOODS_LOADING:
			setupGoodsLoading();
			break;
		case STATE_CAMS_VIDEOS_LOADING:
			setupCamsVideoLoading();
			break;
		case STATE_CAMS_LOADING:
			setupCamsLoading();
			break;
		case STATE_VIDEO_LOADING:
			setupVideoLoading();
			break;
		case STATE_PHOTOS_LOADING:
			setupPhotosLoading();
			break;
		case STATE_DEALS_LOADING:
			setupDealsLoading();
			break;
		case STATE_EVENTS_LOADING:
			setupEventsLoading();
			break;
		case STATE_MAP_DETAILS_LOADING:
			setupMapDetailsLoading();
			break;
		case Agent.STATE_PROFILE_LOADING:
			setupProfileLoading();
			break;
		case Agent.STATE_MAMMOTH_WEATHER_LOADING:
			setupWeatherMammothLoading();
			break;
        case Agent.STATE_NOTIFICATIONS_LOADING:
            setupNotificationsLoading();
            break;
		}
	}

    /**
     * Initial loading queues the directory command, if that feature is enabled, followed by local
     * map-detail commands that do not go through the URL check in processQueue.
     */
    private final void setupInitialLoading() {
        commandList = new ArrayList<AbstractAppCommand>();
        addGetDirectoryCmd();
        addGetMapDetailsCmdLocal();
    }

    private void addGetMapDetailsCmdLocal() {
        L.d("addGetMapDetailsCmdLocal");
        final List<String> mapIds = profileProxy.getAllExistedMapIds();
        for (String mapId : mapIds) {
            add(new GetMapDetailsLocalCmd(mapId));
        }
    }

    private final void setupGoodsLoading() {
		commandList = new ArrayList<AbstractAppCommand>();
		addGetDealsCmd();
		addGetEventsCmd();
	}

    private final void setupEventsLoading() {
        commandList = new ArrayList<AbstractAppCommand>();
        addGetEventsCmd();
    }

    private final void setupNotificationsLoading() {
        commandList = new ArrayList<AbstractAppCommand>();
        addNotificationsCmd();
    }

	private final void setupWeatherMammothLoading() {
		commandList = new ArrayList<AbstractAppCommand>();
		addGetReportsMammothCmd();
	}

	private final void setupProfileLoading() {
		commandList = new ArrayList<AbstractAppCommand>();
		addGetProfileCmd();
	}

    private final void setupMapDetailsLoading() {
        commandList = new ArrayList<AbstractAppCommand>();
        addGetMapDetailsCmd();
    }

    private final void setupNextLoading() {
		commandList = new ArrayList<AbstractAppCommand>();
		addNextLoadingCmds();
	}

	/**
	 * Builds a queue of 6 commands per map plus extras. With 2 map ids and the directory enabled,
	 * that is 1 + 12 = 13 commands, or 11 if the YouTube channel is enabled, because the video
	 * commands are then left out.
	 */
	private void addNextLoadingCmds() {

        addGetDirectoryCmd();
		addGetMapDetailsCmd();							
		addGetPhotosCmd();
		addGetCamerasCmd();

		// Video commands are added only when the YouTube channel feature is disabled.
		if (!Model.INSTANCE.getProfileProxy().getFeatures().getYoutubeChanel().isEnabled())
			addGetVideoCmd();

		addGetPanoramasCmd();
		addGetReportsCmd();

        // Notifications are added for both MAMMOTH and MAMMOTH_SUMMER, while the extra weather
        // report is added for MAMMOTH only.
        if (ResortType.MAMMOTH_SUMMER.equals(LocalConfig.getResortType()) || ResortType.MAMMOTH.equals(LocalConfig.getResortType())) {
            addNotificationsCmd();
        }
		if (ResortType.MAMMOTH.equals(LocalConfig.getResortType())) {
			addGetReportsMammothCmd();
		}
	}

	private final void setupCamsVideoLoading() {
		commandList = new ArrayList<AbstractAppCommand>();
		addGetCamerasCmd();
		addGetVideoCmd();
	}

	private final void setupCamsLoading() {
		commandList = new ArrayList<AbstractAppCommand>();
		addGetCamerasCmd();
	}

	private final void setupVideoLoading() {
		commandList = new ArrayList<AbstractAppCommand>();
		addGetVideoCmd();
	}

	private final void setupPhotosLoading() {
		commandList = new ArrayList<AbstractAppCommand>();
		addGetPhotosCmd();
	}

	private final void setupDealsLoading() {
		commandList = new ArrayList<AbstractAppCommand>();
		addGetDealsCmd();
	}

	/**
	 * Weather reports go first, then the resort-specific report, and map details come last.
	 */
	private final void setupCondition() {
		commandList = new ArrayList<AbstractAppCommand>();
		addGetReportsCmd();
		if (ResortType.MAMMOTH.equals(LocalConfig.getResortType())) {
			addGetReportsMammothCmd();
		}
		addGetMapDetailsCmd();
	}


	@Override
	protected Boolean doInBackground(Void... params) {
		// The queue is built here, so the profile lookups it makes run on the background thread.
		setupAgent();

		boolean isCommandAvailable = false;

		try {
			isCommandAvailable = commandList.size() > 0;

			// An empty queue returns true at once and skips onComplete.
			if (!isCommandAvailable) {
                return true;
            }

			while (isCommandAvailable) {

                // Cancellation is checked only between commands. A command that is already running
                // finishes first, and then the thrown exception makes the task return false.
                if (isCancelled())
				    throw new CommandException(ErrorType.EXECUTION_CANCELED);

			    // processQueue catches each command's CommandException, so one failing command
			    // does not end the loop. The size is read again after every command, so commands
			    // appended through add while the loop runs are processed as well.
			    processQueue();
			    isCommandAvailable = commandList.size() > 0;
			}

            onComplete();

		} catch (CommandException e) {
			L.e(e.getErrorType().toString());
			return false;
		}

        return true;
	}

	private void processQueue() {
		AbstractAppCommand appCmd = null;
		RemoteCommand cmd = null;

		try {
			// The command is removed before it runs, so a command that fails is dropped and not
			// retried.
			appCmd = commandList.remove(0);
			ProgressLevel progressLevel = ProgressLevelFactory.create(appCmd.getCommandType());
            this.publishProgress(progressLevel);

			if (appCmd instanceof RemoteCommand) {
				cmd = (RemoteCommand) appCmd;
				// A remote command whose URL is null or blank is skipped silently, with no error
				// logged.
				if (isValid(cmd.getUrl())) {
					doProcessQueue(cmd);
				}
			}
			else {
				doProcessQueue(appCmd);
			}
		} catch (CommandException e) {
			L.e(e.getErrorType().toString());
		}
	}

    /**
     * Exceptions from execute propagate to processQueue, so the elapsed time is logged only for
     * commands that succeed.
     */
    private void doProcessQueue(AbstractAppCommand theCmd) throws CommandException {
        final long timeBeforeExecution = CentralTimer.currentTimeMillis();
        theCmd.execute();
        final AppCommandType type = theCmd.getCommandType();
        final long time = CentralTimer.currentTimeMillis() - timeBeforeExecution;
        L.d("time : " + type + " : " + time + " ms");
    }

    private void onComplete() {
        switch (state) {
            default:
                L.d("done");
        }
    }

	/**
	 * Appends to the current queue, so it works only after a setup method has created commandList.
	 */
	public void add(AbstractAppCommand theCommand) {
		commandList.add(theCommand);
	}

    private void addGetMapDetailsCmd() {
        L.d("addGetMapDetailsCmd");

        final List<String> mapIds = profileProxy.getAllExistedMapIds();
        // A single params map instance is passed to every command this loop creates; the same
        // pattern appears in the other per-map helpers.
        final Map<String, String> params = new HashMap<String, String>();
        for (String mapId : mapIds)
            add( new GetMapDetailsCmd(params, mapId) );
    }

    private void addGetDirectoryCmd() {
        // The directory command is added only when the directory feature is enabled.
        if (profileProxy.getFeatures().getDirectory().isEnabled()) {
            L.d("addGetDirectoryCmd");
            final Map<String, String> params = new HashMap<String, String>();
            add( new GetDirectoryCmd(params) );
        }
    }

	private void addGetProfileCmd() {
		L.d("addGetProfileCmd");
		final Map<String, String> params = new HashMap<String, String>();
		add(new GetProfileCmd(params));
	}

	private void addGetPhotosCmd() {
        L.d("addGetPhotosCmd");

        final List<String> mapIds = profileProxy.getAllExistedMapIds();
        final Map<String, String> params = new HashMap<String, String>();
        for (String mapId : mapIds)
            add( new GetPhotosCmd(params, mapId) );
	}

	private void addGetDealsCmd() {
        L.d("addGetDealsCmd");
        final Map<String, String> params = new HashMap<String, String>();
        add(new GetDealsCmd(params));
	}

    private void addNotificationsCmd() {
        L.d("addNotificationsCmd");
        final Map<String, String> params = new HashMap<String, String>();

        // facebook_id is sent only when a Facebook user is present.
        if (!Model.INSTANCE.getFacebookProxy().isUserEmpty()) {
            String fbId = String.valueOf(Model.INSTANCE.getFacebookProxy().getFacebookUser().getId());
            params.put("facebook_id", fbId);
        }

        String lastModified = profileProxy.getNotificationsLastModified();
        // TextUtils.isEmpty is true for both null and "", so since is sent only when a stored
        // value exists.
        if (!TextUtils.isEmpty(lastModified))
            params.put("since", lastModified);

        add(new GetNotificationsCmd(params));
    }

	private void addGetEventsCmd() {
		L.d("addGetEventsCmd");
		final Map<String, String> params = new HashMap<String, String>();
		add(new GetEventsCmd(params));
	}

	private void addGetReportsCmd() {
        L.d("addGetAllMapsReportsCmd");

        final List<String> mapIds = profileProxy.getAllExistedMapIds();
		final Map<String, String> params = new HashMap<String, String>();
		for (String mapId : mapIds)
			add( new GetWeatherReportCmd(params, mapId) );
	}

	private void addGetReportsMammothCmd() {
		L.d("addGetReportsMammothCmd");
		final Map<String, String> params = new HashMap<String, String>();
		add( new GetWeatherMammothReportCmd(params) );
	}

	private void addGetCamerasCmd() {
        L.d("addGetCamerasCmd");

        final List<String> mapIds = profileProxy.getAllExistedMapIds();
        final Map<String, String> params = new HashMap<String, String>();
        for (String mapId : mapIds)
            add( new GetCamerasCmd(params, mapId) );
	}

	private void addGetVideoCmd() {
        L.d("addGetVideoCmd");

        final List<String> mapIds = profileProxy.getAllExistedMapIds();
        final Map<String, String> params = new HashMap<String, String>();
        for (String mapId : mapIds)
		    add(new GetVideosCmd(params, mapId));
	}

	private void addGetPanoramasCmd() {
        L.d("addGetAllPanoramasCmd");

        final List<String> mapIds = profileProxy.getAllExistedMapIds();
        final Map<String, String> params = new HashMap<String, String>();
        for (String mapId : mapIds)
        	add(new GetPanoramasCmd(params, mapId));
	}

	/**
	 * Trimming rejects whitespace-only URLs: "  " trims to length 0 and returns false, and null
	 * returns false before trim is called.
	 */
	private boolean isValid(String theUrl) {
		return theUrl != null && !(theUrl.trim().length() <= 0);
	}
}
