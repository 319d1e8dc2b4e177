/*
 * Rebuilds the stored map transform tables in the background. For each map id known to
 * ProfileProxy it runs a GetMapTransformTableWSCommand, whose parser calls back into this listener
 * with each row, and then saves the returned info record. Rows and info records are cleared and
 * rewritten inside one transaction opened on the row DAO's facade. The loop and the parser
 * callbacks share the current map id and the error flags, so maps are handled one at a time. The
 * outcome is recorded with AppPref.setPlistLoaded.
 */
package com.ls.skiresort.database;

import android.os.AsyncTask;

import com.ls.checkin.AppPref;
import com.ls.skiresort.App;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.database.dao.MapTransformTableInfoDAO;
import com.ls.skiresort.database.dao.MapTransformTableRowDAO;
import com.ls.skiresort.domain.profile.ProfileContainer;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.simulation.CentralTimer;
import com.ls.skiresort.model.wscommands.GetMapTransformTableWSCommand;
import com.ls.skiresort.model.wscommands.WSResult;
import com.ls.skiresort.model.xml.getmaptransformtable.MapTransformTableInfoVO;
import com.ls.skiresort.model.xml.getmaptransformtable.TransformTableDataParseListener;

import java.util.Date;
import java.util.List;

public class MapDataLoader extends AsyncTask<Void, Void, Void>
									implements TransformTableDataParseListener {

	/**
	 * Both DAOs write inside the transaction opened on this DAO's facade.
	 */
	private final MapTransformTableRowDAO transformRowDao = new MapTransformTableRowDAO();
	private final MapTransformTableInfoDAO transformInfoDao = new MapTransformTableInfoDAO();

	private boolean mIsPlistParsed;
	/**
	 * This flag is never reset between maps. If maps A and B are loaded and A reports an error
	 * while B parses, B's finish still leaves mIsPlistParsed false.
	 */
	private boolean mHasParseError;
	/**
	 * The map id stored with each row. parsePlist sets it before its command runs, so onRowParsed
	 * tags each row with the map being parsed.
	 */
	private String mParsingMapId = ProfileContainer.DEFAULT_MAP_ID;

	@Override
	protected Void doInBackground(Void... params) {
		// data is loaded in one transaction
		transformRowDao.getFacade().open();
		
		try {
			clearData();
			
			transformRowDao.getFacade().beginTransactions();
			
			transformRowDao.clearData();
			transformInfoDao.clearData();
	
			parsePlistFiles();
	
			// The flag is true only when every map parsed. With an empty map list it stays false.
			AppPref.setPlistLoaded(App.getContext(), mIsPlistParsed);
	
			transformRowDao.getFacade().setTransactionSuccesfull();
			transformRowDao.getFacade().endTransactions();
		} finally {
			transformRowDao.getFacade().close();
		}
		return null;
	}

	@Override
	public void onTableDataParseStarted() {
	}

	/**
	 * The failure is written to preferences straight away; the transaction opened in
	 * doInBackground goes on with the other maps.
	 */
	@Override
	public void onErrorOccurred(Exception e) {
		mIsPlistParsed = false;
		mHasParseError = true;
		AppPref.setPlistLoaded(App.getContext(), mIsPlistParsed);
	}

	@Override
	public void onRowParsed(int rowNumber, byte[] rowPersistentData) {
		transformRowDao.saveRow(rowNumber, rowPersistentData, mParsingMapId);
	}

	@Override
	public void onTableDataParseFinished() {
		// Reflects errors from any map parsed so far, not only the current one.
		mIsPlistParsed = !mHasParseError;
	}

	private void parsePlistFiles() {
		ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
		List<String> mapIds = proxy.getAllExistedMapIds();
		
		for(String mapId : mapIds) {
			parsePlist(mapId);
		}
	}

	private void parsePlist(String mapId) {
		// This must be assigned before doExecute, because the row callbacks fire during that call.
		mParsingMapId = mapId;
		
		GetMapTransformTableWSCommand update = new GetMapTransformTableWSCommand(mapId);
		update.setDataParserListener(this);
		WSResult result = update.doExecute();
		
		Object data = result.getData();
		// Only a MapTransformTableInfoVO result is saved. For any other result, the rows already
		// saved for this map stay, but no info record is written.
		if (data instanceof MapTransformTableInfoVO) {
			((MapTransformTableInfoVO)data).setTimestamp(new Date(CentralTimer.currentTimeMillis()));
			
			MapTransformTableInfoVO info = (MapTransformTableInfoVO)data;
			info.setMapId(mapId);
			
			transformInfoDao.saveInfo(info);
		}
	}

	private void clearData() {
		transformRowDao.clearData();
		transformInfoDao.clearData();
	}
}
