/*
 * Downloads radar KML from a RIDGE web service whose base URL is `ridge`, then turns it into
 * Google Maps KML layers and map bounds. The two network `getSingleKml`-style methods share one
 * pipeline. They POST a station and product form, unpack the `doc.kml` entry from the zipped reply
 * and rewrite every `href` from `http:` to `https:`. They then merge each `LatLonBox` into one
 * `LatLngBounds`, serialize the edited DOM back to text and hand it to a `KmlLayer` that is
 * returned without being shown. `getKmlLoop` instead follows the first NetworkLink of the
 * downloaded KML to a second document and turns each complete GroundOverlay in it into an
 * animation frame of a `RadarLoopVo`. The raw-resource overload runs the same `href` rewrite on a
 * bundled KML, drops `pre` elements and adds the layer to the map itself.
 */
package com.dranerel.radarusa.helper;

import android.content.Context;
import android.util.Log;

import com.dranerel.radarusa.vo.RadarLoopVo;
import com.dranerel.radarusa.vo.RadarVo;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.data.kml.KmlLayer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds only static helpers; the class keeps no per-call state, and every network method builds
 * its own connection, parser and XPath.
 */
public class KmlHelper
{
    /**
     * Read once at class load from the system property `ridge.base`, falling back to the public
     * weather-service radar site; each network method appends an endpoint path to it.
     */
    private static String ridge = System.getProperty("ridge.base", "https://radar.weather.gov/ridge");

    /**
     * Fixed starting camera target at about 36.03 N, 97.07 W, inside the area that `getInitBounds`
     * spans.
     */
    public static LatLng getInitCenter()
    {
        return new LatLng(36.02958222, -97.0691567);
    }

    /**
     * The builder returns the smallest box holding both points, so the two calls give the
     * northeast corner (about 50.4, -66.5) and the southwest corner (about 21.7, -127.6) whatever
     * their order.
     */
    public static LatLngBounds getInitBounds()
    {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        builder.include(new LatLng(50.406626367301044, -66.517937876818));
        builder.include(new LatLng(21.652538062803, -127.62037552387542));

        return builder.build();
    }

    /**
     * Asks for the latest national mosaic and returns its layer with merged bounds and no legend;
     * the caller must add the layer to the map itself.
     */
    public static RadarVo getAllKml(final Context context, GoogleMap googleMap) throws Exception
    {
        InputStream inputStream = null;

        try
        {
            HttpURLConnection con = (HttpURLConnection)new URL(ridge + "/mapcoordproc.php").openConnection();
            con.setRequestMethod("POST");
            // Enabling output lets the form body be written; the first `getOutputStream` call
            // opens the connection, so the request method must be set before it.
            con.setDoOutput(true);

            byte[] sendbytes = ("station=latest_radaronly&dataproduct=MOSAIC").getBytes("UTF-8");
            con.getOutputStream().write(sendbytes);

            // `HttpURLConnection` throws an `IOException` here when the server answers with an
            // error status, so a failed request reaches the caller as an exception.
            inputStream = con.getInputStream();
            // The reply is read as a zip archive and scanned entry by entry; parsing from the
            // `ZipInputStream` reads only the current entry's bytes, so `doc.kml` is parsed on its
            // own.
            ZipInputStream zipInputStream = new ZipInputStream(inputStream);
            ZipEntry zipEntry;
            Document doc = null;

            while ((zipEntry = zipInputStream.getNextEntry()) != null)
            {
                if("doc.kml".equals(zipEntry.getName()))
                {
                    doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(zipInputStream);
                    break;
                }
            }

            XPath xpath = XPathFactory.newInstance().newXPath();

            NodeList hrefNodes = (NodeList)xpath.compile("//href").evaluate(doc, XPathConstants.NODESET);

            for(int i = 0; i < hrefNodes.getLength(); i++)
            {
                Node hrefNode = hrefNodes.item(i);
                hrefNode.setTextContent(hrefNode.getTextContent().replace("http:", "https:"));
            }

            // Collects the corners of every `LatLonBox` so that the final bounds cover all
            // overlays together.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            // 위, 경도
            NodeList latLonBoxNodes = (NodeList)xpath.compile("//LatLonBox").evaluate(doc, XPathConstants.NODESET);
            for(int i = 0; i < latLonBoxNodes.getLength(); i++)
            {
                // The four edges are reset for each box, so values never carry over from the
                // previous box.
                double north = Double.NaN, south = Double.NaN, east = Double.NaN, west = Double.NaN;

                Node latLonBoxNode = latLonBoxNodes.item(i);
                NodeList latLongBoxChildren = latLonBoxNode.getChildNodes();
                // Child nodes include whitespace text nodes, which the name checks skip; a
                // non-numeric edge value throws `NumberFormatException` and aborts the whole call.
                for(int j = 0; j < latLongBoxChildren.getLength(); j++)
                {
                    Node child = latLongBoxChildren.item(j);

                    if("north".equals(child.getNodeName()))
                    {
                        north = Double.parseDouble(child.getTextContent());
                    }
                    else if("south".equals(child.getNodeName()))
                    {
                        south = Double.parseDouble(child.getTextContent());
                    }
                    else if("east".equals(child.getNodeName()))
                    {
                        east = Double.parseDouble(child.getTextContent());
                    }
                    else if("west".equals(child.getNodeName()))
                    {
                        west = Double.parseDouble(child.getTextContent());
                    }
                }

                // Two opposite corners fix the box; for example north 50, east -66, south 21 and
                // west -127 add the points (50, -66) and (21, -127).
                builder.include(new LatLng(north, east));
                builder.include(new LatLng(south, west));
            }

            // The edited DOM is written back to text because `KmlLayer` is built from an input
            // stream; the XML declaration is left out of the output.
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter stringWriter = new StringWriter();
            transformer.transform(new DOMSource(doc), new StreamResult(stringWriter));

            String xmlString = stringWriter.getBuffer().toString();
            // `getBytes()` uses the platform default charset, which is UTF-8 on Android.
            InputStream stream = new ByteArrayInputStream(xmlString.getBytes());

            // `KmlLayer` parses the stream here but does not show it; the application context is
            // passed so that the layer holds no Activity reference.
            KmlLayer kmlLayer = new KmlLayer(googleMap, stream, context.getApplicationContext());
            // `LatLngBounds.Builder.build` throws `IllegalStateException` when nothing was
            // included, so a document without any `LatLonBox` fails here.
            LatLngBounds latLngBounds = builder.build();

            return new RadarVo(kmlLayer, latLngBounds, null);
        }
        finally
        {
            // Only the response stream is closed; errors from `close` are swallowed so that they
            // cannot replace the method's result or its original exception.
            if(inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch(Exception ignore) { }
            }
        }
    }

    /**
     * Same download-and-parse pipeline as `getAllKml`, but for a caller-chosen station and
     * product, and it also returns the legend image URL.
     */
    public static RadarVo getSingleKml(final Context context, GoogleMap googleMap,
                                       String station, String data) throws Exception
    {
        InputStream inputStream = null;

        try
        {
            HttpURLConnection con = (HttpURLConnection)new URL(ridge + "/mapcoordproc.php").openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);

            // Station and product are concatenated without URL encoding, so callers must pass
            // values containing no `&`, `=` or other reserved characters.
            byte[] sendbytes = ("station=" + station + "&dataproduct=" + data).getBytes("UTF-8");
            con.getOutputStream().write(sendbytes);

            inputStream = con.getInputStream();
            ZipInputStream zis = new ZipInputStream(inputStream);
            ZipEntry zipEntry;
            Document doc = null;

            while ((zipEntry = zis.getNextEntry()) != null)
            {
                if ("doc.kml".equals(zipEntry.getName()))
                {
                    doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(zis);
                    break;
                }
            }

            XPath xpath = XPathFactory.newInstance().newXPath();

            NodeList hrefNodes = (NodeList)xpath.compile("//href").evaluate(doc, XPathConstants.NODESET);

            for(int i = 0; i < hrefNodes.getLength(); i++)
            {
                Node hrefNode = hrefNodes.item(i);
                hrefNode.setTextContent(hrefNode.getTextContent().replace("http:", "https:"));
            }

            String legendUrl = null;
            // The legend comes from the ScreenOverlay icon under the nested folders; if several
            // match, the last one wins, and if none match the legend stays null.
            NodeList legendUrlNodes = (NodeList)xpath.compile("/kml/Document/Folder/Folder/ScreenOverlay/Icon/href").evaluate(doc, XPathConstants.NODESET);
            for(int i = 0; i < legendUrlNodes.getLength(); i++)
            {
                legendUrl = legendUrlNodes.item(i).getTextContent().replace("http:", "https:");
            }

            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            // 위, 경도
            NodeList latLonBoxNodes = (NodeList)xpath.compile("//LatLonBox").evaluate(doc, XPathConstants.NODESET);
            for(int i = 0; i < latLonBoxNodes.getLength(); i++)
            {
                double north = Double.NaN, south = Double.NaN, east = Double.NaN, west = Double.NaN;

                Node latLonBoxNode = latLonBoxNodes.item(i);
                NodeList latLongBoxChildren = latLonBoxNode.getChildNodes();
                for(int j = 0; j < latLongBoxChildren.getLength(); j++)
                {
                    Node child = latLongBoxChildren.item(j);

                    if("north".equals(child.getNodeName()))
                    {
                        north = Double.parseDouble(child.getTextContent());
                    }
                    else if("south".equals(child.getNodeName()))
                    {
                        south = Double.parseDouble(child.getTextContent());
                    }
                    else if("east".equals(child.getNodeName()))
                    {
                        east = Double.parseDouble(child.getTextContent());
                    }
                    else if("west".equals(child.getNodeName()))
                    {
                        west = Double.parseDouble(child.getTextContent());
                    }
                }

                builder.include(new LatLng(north, east));
                builder.include(new LatLng(south, west));
            }

            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter stringWriter = new StringWriter();
            transformer.transform(new DOMSource(doc), new StreamResult(stringWriter));

            String xmlString = stringWriter.getBuffer().toString();
            InputStream stream = new ByteArrayInputStream(xmlString.getBytes());

            KmlLayer kmlLayer = new KmlLayer(googleMap, stream, context.getApplicationContext());
            LatLngBounds latLngBounds = builder.build();

            // Unlike the mosaic call, this returns the legend URL alongside the layer and its
            // bounds.
            return new RadarVo(kmlLayer, latLngBounds, legendUrl);
        }
        finally
        {
            if(inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch(Exception ignore) { }
            }
        }
    }

    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS");

    /**
     * Two-stage fetch: the zipped `doc.kml` from the loop endpoint holds a NetworkLink, and its
     * target KML holds the frames. Each GroundOverlay that has a name, a begin time, an end time
     * and all four edges becomes one frame in the returned `RadarLoopVo`. The result can contain
     * no frames at all.
     */
    public static RadarLoopVo getKmlLoop(final Context context, GoogleMap googleMap,
                                         String station, String data) throws Exception
    {
        InputStream inputStream = null;
        RadarLoopVo radarLoopVo = new RadarLoopVo();

        try
        {
            // Uses the loop endpoint rather than `mapcoordproc.php`; the form body has the same
            // shape as in `getSingleKml`.
            HttpURLConnection con = (HttpURLConnection)new URL(ridge + "/kml/kmlloopmaker.php").openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);

            byte[] sendbytes = ("station=" + station + "&dataproduct=" + data).getBytes("UTF-8");
            con.getOutputStream().write(sendbytes);

            inputStream = con.getInputStream();
            final ZipInputStream zipInputStream = new ZipInputStream(inputStream);
            ZipEntry zipEntry;
            Document doc = null;
            DocumentBuilder documentBuilder = null;

            while((zipEntry = zipInputStream.getNextEntry()) != null)
            {
                if("doc.kml".equals(zipEntry.getName()))
                {
                    // The builder is kept in a variable because it parses the second, linked
                    // document as well.
                    documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    doc = documentBuilder.parse(zipInputStream);
                    break;
                }
            }

            XPath xpath = XPathFactory.newInstance().newXPath();

            // Only the first NetworkLink `href` is followed; it gets the same `http:` to `https:`
            // rewrite as the other links.
            NodeList networkLinkTags = (NodeList)xpath.compile("/kml/Document/NetworkLink/Link/href").evaluate(doc, XPathConstants.NODESET);
            String url = null;

            if(networkLinkTags.getLength() > 0)
            {
                Node href = networkLinkTags.item(0);
                url = href.getTextContent().replace("http:", "https:");
            }

            // `DocumentBuilder.parse(String)` fetches the URI itself, through the XML parser
            // rather than `HttpURLConnection`.
            Document nextDoc = documentBuilder.parse(url);
            XPath nextXpath = XPathFactory.newInstance().newXPath();
            // The second document's paths start at `/kml/Folder`, not at `/kml/Document` as in the
            // zipped one; the setter runs for each match, so the last legend found is kept.
            NodeList legendNodes = (NodeList)nextXpath.compile("/kml/Folder/Folder/ScreenOverlay/Icon/href").evaluate(nextDoc, XPathConstants.NODESET);
            for(int i = 0; i < legendNodes.getLength(); i++)
            {
                radarLoopVo.setLegendImageUrl(legendNodes.item(i).getTextContent().replace("http:", "https:"));
            }

            // 위, 경도
            NodeList groundOverlayNodes = (NodeList)nextXpath.compile("/kml/Folder/Folder/GroundOverlay").evaluate(nextDoc, XPathConstants.NODESET);
            // Each GroundOverlay is one frame; its fields are gathered from its direct children
            // and then checked together before it is added.
            for(int i = 0; i < groundOverlayNodes.getLength(); i++)
            {
                double north = Double.NaN, south = Double.NaN, east = Double.NaN, west = Double.NaN;
                // All frame fields start as null or NaN for each overlay, so any field missing
                // from this overlay shows up in the check below.
                String name = null, begin = null, end = null, iconUrl = null;

                Node groundOverlayNode = groundOverlayNodes.item(i);
                NodeList groundOverlayChildren = groundOverlayNode.getChildNodes();
                for(int j = 0; j < groundOverlayChildren.getLength(); j++)
                {
                    Node child = groundOverlayChildren.item(j);
                    if("name".equals(child.getNodeName()))
                    {
                        name = child.getTextContent();
                    }
                    else if("TimeSpan".equals(child.getNodeName()))
                    {
                        NodeList timeSpanNodes = child.getChildNodes();
                        for(int k = 0; k < timeSpanNodes.getLength(); k++)
                        {
                            Node tspanNode = timeSpanNodes.item(k);
                            if("begin".equals(tspanNode.getNodeName()))
                            {
                                // The ISO 8601 'T' between date and time becomes a space;
                                // `replace` changes every 'T' in the text, not only the separator.
                                begin = tspanNode.getTextContent().replace("T", " ");
                            }
                            else if("end".equals(tspanNode.getNodeName()))
                            {
                                end = tspanNode.getTextContent().replace("T", " ");
                            }
                        }
                    }
                    else if("Icon".equals(child.getNodeName()))
                    {
                        NodeList iconNodes = child.getChildNodes();
                        for(int k = 0; k < iconNodes.getLength(); k++)
                        {
                            Node iconNode = iconNodes.item(k);
                            if("href".equals(iconNode.getNodeName()))
                            {
                                // The icon URL is not part of the completeness check, so a frame
                                // can be added with a null icon URL.
                                iconUrl = iconNode.getTextContent().replace("http:", "https:");
                            }
                        }
                    }
                    else if("LatLonBox".equals(child.getNodeName()))
                    {
                        NodeList latLonBoxNodes = child.getChildNodes();

                        // An unparsable value leaves the coordinate as NaN
                        for(int k = 0; k < latLonBoxNodes.getLength(); k++)
                        {
                            Node latLonBoxNode = latLonBoxNodes.item(k);
                            if("south".equals(latLonBoxNode.getNodeName()))
                            {
                                // Resetting before parsing means that when an edge appears twice,
                                // a failed second parse leaves NaN rather than the earlier value,
                                // so the overlay is dropped.
                                south = Double.NaN;
                                try
                                {
                                    south = Double.parseDouble(latLonBoxNode.getTextContent());
                                }
                                catch(Exception ignore) { }
                            }
                            else if("north".equals(latLonBoxNode.getNodeName()))
                            {
                                north = Double.NaN;
                                try
                                {
                                    north = Double.parseDouble(latLonBoxNode.getTextContent());
                                }
                                catch(Exception ignore) { }
                            }
                            else if("west".equals(latLonBoxNode.getNodeName()))
                            {
                                west = Double.NaN;
                                try
                                {
                                    west = Double.parseDouble(latLonBoxNode.getTextContent());
                                }
                                catch(Exception ignore) { }
                            }
                            else if("east".equals(latLonBoxNode.getNodeName()))
                            {
                                east = Double.NaN;
                                try
                                {
                                    east = Double.parseDouble(latLonBoxNode.getTextContent());
                                }
                                catch(Exception ignore) { }
                            }
                        }
                    }
                }

                // An incomplete overlay is skipped without any log message, and the loop moves on
                // to the next one.
                if(name == null || begin == null || end == null ||
                        Double.isNaN(north) || Double.isNaN(south) ||
                        Double.isNaN(west) || Double.isNaN(east))
                {
                    continue;
                }

                // Errors from `add` are logged under the tag `KML` for that frame only, so one bad
                // frame does not lose the frames already collected or still to come.
                try
                {
                    radarLoopVo.add(context, name, begin, end, iconUrl, north, south, west, east);
                }
                catch(Exception e)
                {
                    Log.e("KML", Log.getStackTraceString(e));
                }
            }

            return radarLoopVo;
        }
        finally
        {
            if(inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch(Exception ignore) { }
            }
        }
    }

    /**
     * Builds a layer from a bundled raw resource instead of the network and adds it to the map
     * directly, so there are no bounds or legend to return. `addLayerToMap` changes the
     * `GoogleMap`, which Google Maps requires on the main thread.
     */
    public static void getSingleKml(final Context context, GoogleMap googleMap, int resId) throws Exception
    {
        // The resource stream is closed right after parsing; the DOM does not depend on it after
        // that.
        InputStream inputStream = context.getResources().openRawResource(resId);

        Document doc = null;
        DocumentBuilder documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        try
        {
            doc = documentBuilder.parse(inputStream);
        }
        finally
        {
            inputStream.close();
        }

        XPath xpath = XPathFactory.newInstance().newXPath();
        NodeList hrefNodes = (NodeList)xpath.compile("//href").evaluate(doc, XPathConstants.NODESET);

        for(int i = 0; i < hrefNodes.getLength(); i++)
        {
            Node hrefNode = hrefNodes.item(i);
            hrefNode.setTextContent(hrefNode.getTextContent().replace("http:", "https:"));
        }

        // Every `pre` element is removed from its parent together with its contents before the
        // document is serialized for `KmlLayer`.
        NodeList preNodes = (NodeList)xpath.compile("//pre").evaluate(doc, XPathConstants.NODESET);

        for(int i = 0; i < preNodes.getLength(); i++)
        {
            Node childNode = preNodes.item(i);
            childNode.getParentNode().removeChild(childNode);
        }

        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter stringWriter = new StringWriter();
        transformer.transform(new DOMSource(doc), new StreamResult(stringWriter));

        String xmlString = stringWriter.getBuffer().toString();
        InputStream stream = new ByteArrayInputStream(xmlString.getBytes());

        KmlLayer kmlLayer = new KmlLayer(googleMap, stream, context.getApplicationContext());
        // This is the only method here that shows its layer; the other methods leave that step to
        // their callers.
        kmlLayer.addLayerToMap();
    }
}
