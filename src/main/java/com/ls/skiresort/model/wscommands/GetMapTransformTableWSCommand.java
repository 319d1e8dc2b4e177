/*
 * Parses a map's lookup table from an app asset with SAX and streams it to a
 * TransformTableDataParseListener. doExecute tells the listener the parse has started, hands it
 * each grid row as soon as that row's string is read, then signals either finished or error. The
 * header values (corners, column count, row count) go into a MapTransformTableInfoVO, which is
 * returned inside a WSResult. setDataParserListener must be called before doExecute.
 */
package com.ls.skiresort.model.wscommands;

import com.ls.logger.L;
import com.ls.skiresort.App;
import com.ls.skiresort.AppSettings;
import com.ls.skiresort.model.xml.getmaptransformtable.MapTransformTableInfoVO;
import com.ls.skiresort.model.xml.getmaptransformtable.TransformTableDataParseListener;
import com.ls.skiresort.utils.PointD;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.io.InputStream;
import java.nio.ByteBuffer;

import javax.xml.parsers.SAXParserFactory;

/**
 * Reads a map's lookup table, the plist asset AppSettings.getLookupTablePath names:
 * <pre>
 * &lt;plist&gt;&lt;dict&gt;
 *   &lt;key&gt;ga&lt;/key&gt;&lt;string&gt;lon lat&lt;/string&gt;  &lt;key&gt;gb&lt;/key&gt;&lt;string&gt;lon lat&lt;/string&gt;
 *   &lt;key&gt;columns&lt;/key&gt;&lt;integer&gt;n&lt;/integer&gt;
 *   &lt;key&gt;rows&lt;/key&gt;&lt;array&gt;&lt;string&gt;x y x y ...&lt;/string&gt;...&lt;/array&gt;
 * &lt;/dict&gt;&lt;/plist&gt;
 * </pre>
 * Each row string holds, for each grid column, the point's place on the map image as fractions
 * (x y); a negative pair marks a point outside the resort. The listener gets each row as the
 * pairs' floats, big-endian.
 */
public class GetMapTransformTableWSCommand {

    private final String mapId;
    private TransformTableDataParseListener listener;

    public GetMapTransformTableWSCommand(String theMapId) {
        this.mapId = theMapId;
    }

    public void setDataParserListener(TransformTableDataParseListener theListener) {
        this.listener = theListener;
    }

    /**
     * Runs on the calling thread and returns only once the whole asset has been read. A failure is
     * reported twice: through listener.onErrorOccurred and as a FAILURE result that carries the
     * exception.
     */
    public WSResult doExecute() {
        final MapTransformTableInfoVO info = new MapTransformTableInfoVO();
        info.setMapId(mapId);
        // The listener is used without a null check, so a command with no listener fails here,
        // before any exception handling applies.
        listener.onTableDataParseStarted();
        try {
            InputStream is = App.getContext().getAssets().open(AppSettings.getLookupTablePath(mapId));
            try {
                SAXParserFactory.newInstance().newSAXParser().parse(is, new DefaultHandler() {
                    private final StringBuilder text = new StringBuilder();
                    private String key;
                    // Counts the row strings read so far, so row numbers start at 0 and follow
                    // document order.
                    private int row;

                    @Override
                    public void startElement(String uri, String localName, String qName, Attributes attributes) {
                        // Each element's text is collected from scratch, because SAX may split it
                        // over several characters calls.
                        text.setLength(0);
                    }

                    @Override
                    public void characters(char[] ch, int start, int length) {
                        text.append(ch, start, length);
                    }

                    @Override
                    public void endElement(String uri, String localName, String qName) {
                        String value = text.toString().trim();
                        // A key element only records its name. Its value is taken from the next
                        // matching element, and that key stays in force until another key replaces
                        // it, which is how every string inside the rows array is counted as a row.
                        if ("key".equals(qName)) {
                            key = value;
                        } else if ("ga".equals(key) && "string".equals(qName)) {
                            info.setGa(point(value));
                        } else if ("gb".equals(key) && "string".equals(qName)) {
                            info.setGb(point(value));
                        } else if ("columns".equals(key) && "integer".equals(qName)) {
                            info.setColumns(Integer.parseInt(value));
                        } else if ("rows".equals(key) && "string".equals(qName)) {
                            // The row number is posted before the increment and rows is stored
                            // after it, so after rows "a" and "b" the listener has seen 0 and 1
                            // and getRows() is 2.
                            listener.onRowParsed(row++, rowData(value));
                            info.setRows(row);
                        }
                        // Clearing here stops whitespace between sibling elements from piling up
                        // and reaching a container's end tag.
                        text.setLength(0);
                    }
                });
            } finally {
                // The stream is closed whether the parse succeeds or throws.
                is.close();
            }
        } catch (Exception e) {
            L.e(e.getMessage());
            listener.onErrorOccurred(e);
            return new WSResult(ResultStatus.FAILURE, e);
        }
        listener.onTableDataParseFinished();
        return new WSResult(ResultStatus.SUCCESS, info);
    }

    /**
     * Splits on runs of whitespace and reads the first two tokens as x = longitude and y =
     * latitude, so "-106.5 39.6" gives PointD(-106.5, 39.6). Fewer than two tokens throw, which
     * makes the whole command fail.
     */
    private static PointD point(String theValue) {
        String[] parts = theValue.split("\\s+");
        return new PointD(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
    }

    /**
     * Each token becomes a 4-byte float, so "0.25 0.5 -1 -1" gives 16 bytes: two column pairs, the
     * second one outside the resort.
     */
    private static byte[] rowData(String theValue) {
        String[] parts = theValue.split("\\s+");
        ByteBuffer buffer = ByteBuffer.allocate(parts.length * 4);
        for (String part : parts) {
            buffer.putFloat(Float.parseFloat(part));
        }
        return buffer.array();
    }
}
