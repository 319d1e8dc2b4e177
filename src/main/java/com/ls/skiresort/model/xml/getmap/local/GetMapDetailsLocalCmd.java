/*
 * Loads a resort map bundled with the app. execute opens the asset file for the given map id,
 * parses it with SAX through this package's ResortMapHandler, and passes the resulting ResortMap
 * to the shared ResortMapProxy under the same id.
 */
package com.ls.skiresort.model.xml.getmap.local;

import android.content.res.AssetManager;

import com.ls.logger.L;
import com.ls.skiresort.App;
import com.ls.skiresort.AppSettings;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.map.ResortMap;
import com.ls.skiresort.domain.map.ResortMapProxy;
import com.ls.trailtap.ws.common.AbstractAppCommand;
import com.ls.trailtap.ws.common.AppCommandType;
import com.ls.trailtap.ws.common.CommandException;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class GetMapDetailsLocalCmd extends AbstractAppCommand {
	private String mapId;

	public GetMapDetailsLocalCmd(String theMapId) {
		mapId = theMapId;
	}

	@Override
	public void execute() throws CommandException {
		AssetManager am = App.getContext().getAssets();
		// The asset stream is closed by try-with-resources whether parsing succeeds or throws.
		try (InputStream is = am.open(AppSettings.getMapDetailsPath(mapId))) {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// Namespace awareness makes the reader supply localName, which the handler matches
			// tags against.
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			ResortMapHandler handler = new ResortMapHandler();
			xr.setContentHandler(handler);
			xr.parse(new InputSource(is));
			ResortMap resortMap = handler.getResortMap();

			ResortMapProxy resortMapProxy = Model.INSTANCE
					.getResortMapProxy();
			resortMapProxy.update(mapId, resortMap);

		} catch (IOException e) {
			L.e(e.toString());
		} catch (SAXException e) {
			L.e(e.toString());
		} catch (ParserConfigurationException e) {
			L.e(e.toString());
		}
	}

	@Override
	public AppCommandType getCommandType() {
		return AppCommandType.GET_MAP_DETAIL_LOCAL;
	}

}
