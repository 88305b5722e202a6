/*
 * Turns VAST XML text into a list of VastAdInfo entries. parse() parses the text and hands the
 * root to parseAds, which builds one entry per Ad child. Each entry is either an InLine (VIDEO_AD)
 * or a Wrapper (PAUSE_AD) carrying its system, impressions, creatives and extensions. A
 * BackupAdList inside an extension is fed back into parseAds, so backup ads nest to any depth.
 * parseCreatives turns each Creative into a Linear model, filled through parseCreativeExtensions,
 * parseTrackingEvents and parseClickTrackings; the NonLinearAds image path reuses those helpers.
 * Each model is taken from its builder and added to its parent list before its setters run.
 */
package com.zalnera.videoplayer.Vast;

import android.text.TextUtils;

import com.zalnera.videoplayer.Vast.VastAdInfo.AdKind;
import com.zalnera.videoplayer.Vast.VastAdInfo.InLine;
import com.zalnera.videoplayer.Vast.VastAdInfo.InLine.Creative.Linear.TrackingEvent;
import com.zalnera.videoplayer.Vast.VastAdInfo.InLine.Creative.Linear.Wrapper;
import com.zalnera.videoplayer.utils.LogUtil;
import com.zalnera.videoplayer.utils.ParseUtil;

import java.util.ArrayList;
import java.util.Iterator;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class VastParser {

    /**
     * Raw VAST document text; parse reads it again on every call.
     */
    private String xml;

    public VastParser(String xml) {
        this.xml = xml;
    }

    /**
     * Logs the exception text and returns null when the text is not well-formed XML or any step of
     * parseAds throws. Otherwise it returns the result of parseAds, which is itself null when the
     * root has no Ad child.
     */
    public ArrayList<VastAdInfo> parse() {
        String error = null;

        try {
            Document document = DocumentHelper.parseText(xml);
            Element rootElement = document.getRootElement();

            return parseAds(rootElement);

        } catch (DocumentException e) {
            error = e.toString();
        } catch (Exception e) {
            error = e.toString();
        }

        if (error != null) {
            LogUtil.logError(error);
        }

        return null;
    }

    /**
     * Builds one VastAdInfo per direct Ad child of the given element, in document order. Returns
     * null rather than an empty list when there is no Ad child, so a BackupAdList without Ad
     * children yields a null backup list.
     */
    public ArrayList<VastAdInfo> parseAds(Element rootElement) {

        ArrayList<VastAdInfo> ads = new ArrayList<VastAdInfo>();

        String adItemTag     = "Ad";

        Iterator iterator = rootElement.elementIterator(adItemTag);
        if (!iterator.hasNext()) {
            return null;
        }

        // 每次while循环处理解析一个Ad节点，嵌套根据情况会有Ad节点
        while (iterator.hasNext()) {

            Element adElement = (Element) iterator.next();

            VastAdInfo.Builder adInfoBuilder = new VastAdInfo.Builder();
            VastAdInfo ad = adInfoBuilder.getAd();
            // The ad is listed before its id, kind and body are set, so an ad that stops early at
            // one of the continue statements below still stays in the result.
            ads.add(ad);

            // attributeValue gives null when the id attribute is absent.
            adInfoBuilder.setId(adElement.attributeValue("id"));

            String inLineTag      = "InLine";
            String wrapperTag     = "Wrapper";
            String adSystemTag    = "AdSystem";
            String adTitleTag     = "AdTitle";
            String impressionTag  = "Impression";
            String creativesTag   = "Creatives";
            String extensionsTag  = "Extensions";
            String extensionTag   = "Extension";
            String backupAdListTag= "BackupAdList";
            // InLine is checked first, so an Ad holding both InLine and Wrapper is parsed as
            // InLine only. An Ad with neither stays in the list with only its id set.
            if (adElement.element(inLineTag) != null) {
                adInfoBuilder.setOrder(AdKind.VIDEO_AD);

                Element inLineElement = adElement.element(inLineTag);
                InLine.Builder inLineBuilder = new InLine.Builder();
                InLine inLine = inLineBuilder.getInLine();
                adInfoBuilder.setInLine(inLine);

                Element adSystemElement = inLineElement.element(adSystemTag);
                if (adSystemElement != null) {
                    inLineBuilder.setAdSystem(adSystemElement.getTextTrim());
                }

                Element adTitleElement = inLineElement.element(adTitleTag);
                if (adTitleElement != null) {
                    inLineBuilder.setAdTitle(adTitleElement.getTextTrim());
                }

                // Blank Impression texts are dropped, so the list holds only non-empty monitor
                // URLs, possibly none.
                ArrayList<String> impressions = new ArrayList<String>();
                Iterator impressionsIterator = inLineElement.elementIterator(impressionTag);
                while (impressionsIterator.hasNext()) {
                    Element impressionElement = (Element)impressionsIterator.next();
                    String monitorUrl = impressionElement.getTextTrim();
                    if (!TextUtils.isEmpty(monitorUrl)) {
                        impressions.add(monitorUrl);
                    }
                }
                inLineBuilder.setImpressions(impressions);

                // Creatives
                {
                    Element creatives = inLineElement.element(creativesTag);
                    // A missing Creatives element yields an empty creative list rather than null.
                    inLineBuilder.setCreatives(parseCreatives(creatives, AdKind.VIDEO_AD));
                }

                Element extensionsElement = inLineElement.element(extensionsTag);
                // Each continue below ends work on this Ad only; the loop moves on to the next
                // sibling Ad.
                if (extensionsElement == null) {
                    continue;
                }
                // Once Extensions exists, exactly one Extension model is created and listed, even
                // if its Extension or BackupAdList child is missing. Only the first Extension
                // element is read.
                ArrayList<InLine.Creative.Linear.Extension> extensions = new ArrayList<InLine.Creative.Linear.Extension>();
                inLineBuilder.setExtensions(extensions);
                InLine.Creative.Linear.Extension.Builder extBuilder = new InLine.Creative.Linear.Extension.Builder();
                extensions.add(extBuilder.getExtension());

                Element extensionElement = extensionsElement.element(extensionTag);
                if (extensionElement == null) {
                    continue;
                }

                Element backupAdListNode = extensionElement.element(backupAdListTag);
                if (backupAdListNode == null) {
                    continue;
                }

                // The backup list is parsed by the same rules, so backups can carry their own
                // backups. The result is null when the list holds no Ad.
                ArrayList<VastAdInfo> backAds = parseAds(backupAdListNode); //递归处理广告
                extBuilder.setBackupAdList(backAds);
            } else if (adElement.element(wrapperTag) != null) {
                // Wrapper ads follow the same steps as InLine, except that no AdTitle is read.
                adInfoBuilder.setOrder(AdKind.PAUSE_AD);
                Element wrapperElement = adElement.element(wrapperTag);
                Wrapper.Builder wrapperBuilder = new Wrapper.Builder();
                InLine.Creative.Linear.Wrapper wrapper = wrapperBuilder.getWrapper();
                adInfoBuilder.setWrapper(wrapper);

                // elementTextTrim gives null when the AdSystem or VASTAdTagURI child is missing.
                wrapperBuilder.setAdSystem(wrapperElement.elementTextTrim(adSystemTag));
                wrapperBuilder.setVastAdTagUri(wrapperElement.elementTextTrim("VASTAdTagURI"));

                ArrayList<String> impressions = new ArrayList<String>();
                Iterator impressionsIterator = wrapperElement.elementIterator(impressionTag);
                while (impressionsIterator.hasNext()) {
                    Element impressionElement = (Element)impressionsIterator.next();
                    String monitorUrl = impressionElement.getTextTrim();
                    if (!TextUtils.isEmpty(monitorUrl)) {
                        impressions.add(monitorUrl);
                    }
                }
                wrapperBuilder.setImpressions(impressions);

                // Creatives
                {
                    Element creatives = wrapperElement.element(creativesTag);
                    // Same creative parsing as the InLine path, with PAUSE_AD passed as the order.
                    wrapperBuilder.setCreatives(parseCreatives(creatives, AdKind.PAUSE_AD));
                }

                Element extensionsElement = wrapperElement.element(extensionsTag);
                if (extensionsElement == null) {
                    continue;
                }
                ArrayList<InLine.Creative.Linear.Extension> extensions = new ArrayList<InLine.Creative.Linear.Extension>();
                wrapperBuilder.setExtensions(extensions);
                InLine.Creative.Linear.Extension.Builder extBuilder = new InLine.Creative.Linear.Extension.Builder();
                extensions.add(extBuilder.getExtension());

                Element extensionElement = extensionsElement.element(extensionTag);
                if (extensionElement == null) {
                    continue;
                }

                Element backupAdListNode = extensionElement.element(backupAdListTag);
                if (backupAdListNode == null) {
                    continue;
                }
                // Same recursion as the InLine path, so wrapper backups nest the same way.
                ArrayList<VastAdInfo> backAds = parseAds(backupAdListNode); //递归处理广告
                extBuilder.setBackupAdList(backAds);

            }
        }
        return ads;
    }

    /**
     * Returns an empty list when creativesElement is null. Each Creative yields one model whose
     * Linear comes from a Linear child, a NonLinearAds child, or both. When both exist, setLinear
     * is called twice and the NonLinearAds model is set last.
     */
    public ArrayList<InLine.Creative> parseCreatives(Element creativesElement, int order) {
        String creativeTag    = "Creative";
        String nonLinearAdsTag= "NonLinearAds";
        String linearTag      = "Linear";
        String nonLinearTag   = "NonLinear";
        String mediaFilesTag  = "MediaFiles";
        String mediaFileTag   = "MediaFile";
        String clickThroughTag= "ClickThrough";

        ArrayList<InLine.Creative> creatives = new ArrayList<InLine.Creative>();

        if (creativesElement != null) {

            Iterator creativeIterator = creativesElement.elementIterator(creativeTag);
            while (creativeIterator.hasNext()) {

                Element creativeNode = (Element)creativeIterator.next();
                InLine.Creative.Builder creativeBuilder = new InLine.Creative.Builder();
                InLine.Creative creative = creativeBuilder.getCreative();
                creatives.add(creative);
                // The sequence is kept as attribute text and is null when absent.
                creativeBuilder.setSequence(creativeNode.attributeValue("sequence"));

                Element linearElement = creativeNode.element(linearTag);  //Linear

                if (linearElement != null) {

                    InLine.Creative.Linear.Builder linearBuilder = new InLine.Creative.Linear.Builder();
                    InLine.Creative.Linear linear = linearBuilder.getLinear();
                    creativeBuilder.setLinear(linear);

                    //LinearCreativeExt
                    parseCreativeExtensions(linearElement, linearBuilder);

                    //LinearDuration
                    {
                        // Duration is kept as text; elementTextTrim gives null when the Duration
                        // child is missing.
                        linearBuilder.setDuration(linearElement.elementTextTrim("Duration"));
                    }

                    //TrackingEvents
                    parseTrackingEvents(linearElement, linearBuilder);

                    //VideoClicks
                    Element videoClicksElement = linearElement.element("VideoClicks");
                    // Without VideoClicks both click lists are set empty, so a Linear child always
                    // ends with both lists set.
                    if (videoClicksElement != null) {

                        ArrayList<InLine.Creative.Linear.ClickThrough> clickThroughs = new ArrayList<InLine.Creative.Linear.ClickThrough>();

                        // Every ClickThrough child becomes an entry, including ones with empty
                        // text.
                        Iterator clickThroughIterator = videoClicksElement.elementIterator(clickThroughTag);
                        while(clickThroughIterator.hasNext()) {
                            Element clickThroughElement = (Element)clickThroughIterator.next();
                            InLine.Creative.Linear.ClickThrough.Builder clickThroughBuilder = new InLine.Creative.Linear.ClickThrough.Builder();
                            clickThroughBuilder.setClickThroughUrl(clickThroughElement.getTextTrim());
                            InLine.Creative.Linear.ClickThrough clickThrough = clickThroughBuilder.getClickThrough();
                            clickThroughs.add(clickThrough);
                        }
                        linearBuilder.setVideoClicks(clickThroughs);

                        // false selects the ClickTracking children of VideoClicks.
                        parseClickTrackings(false, videoClicksElement, linearBuilder);
                    } else {
                        linearBuilder.setVideoClicks(new ArrayList<InLine.Creative.Linear.ClickThrough>());
                        linearBuilder.setClickTrackings(new ArrayList<InLine.Creative.Linear.ClickTracking>());
                    }

                    //MediaFiles
                    Element mediaFilesElement = linearElement.element(mediaFilesTag);
                    // Without MediaFiles no media list is set on this linear.
                    if (mediaFilesElement != null) {
                        ArrayList<InLine.Creative.Linear.MediaFile> mediaFiles =
                            new ArrayList<InLine.Creative.Linear.MediaFile>();

                        Iterator mediaFileIterator = mediaFilesElement.elementIterator(mediaFileTag);
                        while(mediaFileIterator.hasNext()) {

                            Element mediaFileNode = (Element)mediaFileIterator.next();

                            InLine.Creative.Linear.MediaFile.Builder mediaFileBuilder =
                                new InLine.Creative.Linear.MediaFile.Builder();

                            mediaFileBuilder.setDelivery(mediaFileNode.attributeValue("delivery"));
                            mediaFileBuilder.setHeight(ParseUtil.parseInt(mediaFileNode.attributeValue("height")));
                            mediaFileBuilder.setWidth(ParseUtil.parseInt(mediaFileNode.attributeValue("width")));

                            mediaFileBuilder.setId(mediaFileNode.attributeValue("id"));

                            mediaFileBuilder.setMaintainAspectRatio(
                                ParseUtil.parseBoolean(mediaFileNode.attributeValue("maintainAspectRatio")));

                            mediaFileBuilder.setType(mediaFileNode.attributeValue("type"));

                            mediaFileBuilder.setUrl(mediaFileNode.getTextTrim());

                            InLine.Creative.Linear.MediaFile  mediaFile =  mediaFileBuilder.getMediaFile();

                            // Files without a type attribute are dropped. Of the rest, only
                            // image/png, video/mp4 and image/jpeg are kept; for example a
                            // video/webm file is skipped.
                            if (mediaFile.getType() == null) {
                                continue;
                            }

                            if ("image/png".equals(mediaFile.getType())
                                || "video/mp4".equals(mediaFile.getType())
                               || "image/jpeg".equals(mediaFile.getType())) {
                                mediaFiles.add(mediaFile);
                            }
                        }

                        // The list can be empty when every file was filtered out.
                        linearBuilder.setMediaFiles(mediaFiles);
                    }

                }

                //拓展 图文混排 支持  目前只支持静态图片
                Element nonLiArl = creativeNode.element(nonLinearAdsTag);
                // NonLinearAds builds its own Linear model from the first NonLinear element: one
                // media file from its StaticResource, the minSuggestedDuration attribute as the
                // duration, and its NonLinearClickTracking entries.
                if (nonLiArl != null) {


                    InLine.Creative.Linear.Builder linearBuilder = new InLine.Creative.Linear.Builder();
                    InLine.Creative.Linear.MediaFile.Builder mediaFileBuilder = new InLine.Creative.Linear.MediaFile.Builder();
                    Element nonLiArlElement = creativeNode.element(nonLinearAdsTag);
                    if (nonLiArlElement != null) {

                        // Tracking events come from the NonLinearAds element itself, not from
                        // NonLinear.
                        parseTrackingEvents(nonLiArlElement, linearBuilder);

                        //imageElement
                        Element imageElement = nonLiArlElement.element(nonLinearTag);
                        if (imageElement != null) {
                            // minSuggestedDuration is stored as the duration text and is null when
                            // absent.
                            linearBuilder.setDuration(imageElement.attributeValue("minSuggestedDuration"));
                            mediaFileBuilder.setHeight(ParseUtil.parseInt(imageElement.attributeValue("height")));
                            mediaFileBuilder.setWidth(ParseUtil.parseInt(imageElement.attributeValue("width")));
                            //StaticResource
                            Element staticResourceElement = imageElement.element("StaticResource");
                            if (staticResourceElement != null) {
                                // The media type comes from creativeType. Without StaticResource
                                // the file has no type or URL, yet it is still added, because this
                                // path applies no type filter.
                                mediaFileBuilder.setType(staticResourceElement.attributeValue("creativeType"));
                                mediaFileBuilder.setUrl(staticResourceElement.getTextTrim());
                            }

                            InLine.Creative.Linear.MediaFile mediaFile = mediaFileBuilder.getMediaFile();
                            ArrayList<InLine.Creative.Linear.MediaFile> mediaFiles =
                                    new ArrayList<InLine.Creative.Linear.MediaFile>();
                            mediaFiles.add(mediaFile);
                            linearBuilder.setMediaFiles(mediaFiles);
                            //LinearCreativeExt
                            parseCreativeExtensions(imageElement, linearBuilder);

                            // true selects the NonLinearClickTracking children of the NonLinear
                            // element.
                            parseClickTrackings(true, imageElement, linearBuilder);
                        }
                    }

                    // Without a NonLinear element this model holds at most the tracking events.
                    InLine.Creative.Linear linear = linearBuilder.getLinear();
                    creativeBuilder.setLinear(linear);

                }



            }
        }

        return creatives;
    }

    /**
     * Does nothing when either argument is null or creativeNode has no CreativeExtensions child.
     * Otherwise it sets a list with one entry per CreativeExtension child, possibly empty.
     */
    protected void parseCreativeExtensions(Element creativeNode, InLine.Creative.Linear.Builder linearBuilder) {

        String creativeExtensionsTag = "CreativeExtensions";
        String creativeExtensionTag  = "CreativeExtension";

        if (linearBuilder != null && creativeNode != null) {
            Element creativeExtensionsElement = creativeNode.element(creativeExtensionsTag);
            if (creativeExtensionsElement != null) {
                ArrayList<InLine.Creative.Linear.CreativeExtension> extensions = new ArrayList<InLine.Creative.Linear.CreativeExtension>();
                Iterator extIterator = creativeExtensionsElement.elementIterator(creativeExtensionTag);
                while (extIterator.hasNext()) {
                    Element element = (Element) extIterator.next();

                    InLine.Creative.Linear.CreativeExtension.Builder builder = new InLine.Creative.Linear.CreativeExtension.Builder();
                    //广告位
                    builder.setPositionId(element.elementTextTrim("PositionId"));
                    //是否静音播放

                    if("true".equals(element.elementTextTrim("Mute"))){
                        // Mute is true only for the exact text "true"; any other value, or a
                        // missing Mute child, gives false.
                        builder.setMute(true);
                    }else{
                        builder.setMute(false);
                    }
                    // ThirdPartyCreative follows the same exact-"true" rule as Mute.
                    boolean thirdPartyCreative = "true".equals(element.elementTextTrim("ThirdPartyCreative"));
                    if(thirdPartyCreative){
                        builder.setThirdPartyCreative(true);
                    }else{
                        builder.setThirdPartyCreative(false);
                    }
                    builder.setSdkExtension(element.elementTextTrim("SDKextension"));
                    builder.setOwner(ParseUtil.parseInt(element.elementTextTrim("Owner")));
                    builder.setUi(ParseUtil.parseInt(element.elementTextTrim("Ui")));
                    builder.setIgnoreAdvert(ParseUtil.parseInt(element.elementTextTrim("IgnoreAdvert")));
                    // IgnoreDuration follows the same exact-"true" rule as well.
                    builder.setIgnoreDuration("true".equals(element.elementTextTrim("IgnoreDuration")));
                    builder.setSdkMonitor(element.elementTextTrim("SDKmonitor"));
                    String isOralAd = element.elementTextTrim("IsOralAd");
                    // IsOralAd uses "1", not "true", as its true value.
                    if ("1".equals(isOralAd)) {
                        builder.setIsOraAd(true);
                    } else {
                        builder.setIsOraAd(false);
                    }
                    String noAdReturnNoticeUrl = element.elementTextTrim("NoAdReturnNoticeUrl");

                    // Each notice URL setter is called only for non-empty text; a missing or blank
                    // child leaves it uncalled.
                    if (!TextUtils.isEmpty(noAdReturnNoticeUrl)) {

                        builder.setNoAdReturnNoticeUrl(noAdReturnNoticeUrl);

                    }

                    String wrapperFillNoticeUrl = element.elementTextTrim("WrapperFillNoticeUrl");

                    if (!TextUtils.isEmpty(wrapperFillNoticeUrl)) {

                        builder.setWrapperFillNoticeUrl(wrapperFillNoticeUrl);

                    }

                    String wrapperBackupNoticeUrl = element.elementTextTrim("WrapperBackupNoticeUrl");

                    if (!TextUtils.isEmpty(wrapperBackupNoticeUrl)) {

                        builder.setWrapperBackupNoticeUrl(wrapperBackupNoticeUrl);

                    }


                    //替换宏
                    ArrayList<InLine.Creative.Linear.CreativeExtension.Macro> macros =
                            new ArrayList<InLine.Creative.Linear.CreativeExtension.Macro>();
                    // The macro list is handed to the builder first and filled afterwards, so an
                    // extension without Macros gets an empty list.
                    builder.setMacros(macros);

                    Element macrosEim = element.element("Macros");
                    if (macrosEim != null ) {
                        Iterator macroIterator = macrosEim.elementIterator("Macro");
                        if (macroIterator != null) {
                            while (macroIterator.hasNext()) {
                                Object obj = macroIterator.next();
                                Element macroEim = (Element) obj;
                                if (macroEim!= null) {
                                    InLine.Creative.Linear.CreativeExtension.Macro macro = new InLine.Creative.Linear.CreativeExtension.Macro();

                                    macro.name = macroEim.elementTextTrim("Name");

                                    macro.value = macroEim.elementTextTrim("Value");

                                    // Regex metacharacters in the macro name are escaped with a
                                    // backslash, so the name matches literally when used as a
                                    // regular expression. Backslash is escaped first so that
                                    // backslashes added for later characters are not doubled. For
                                    // example, ${ts} becomes \$\{ts\}: the $ pass gives \${ts},
                                    // the { pass \$\{ts}, and the } pass \$\{ts\}.
                                    String[] escapeString = new String[]{"\\", "$", "(", ")", "*", "+", ".", "[", "]", "?", "^", "{", "}", "|"};
                                    for (int i = 0; i < escapeString.length; i++) {
                                        String s = escapeString[i];
                                        if (macro.name != null && macro.name.contains(s)) {
                                            macro.name = macro.name.replace(s, "\\" + s);
                                        }
                                    }

                                    // Macros with a missing or empty Name are dropped after
                                    // escaping; a missing Value is kept as null.
                                    if(!TextUtils.isEmpty(macro.name)) {
                                        macros.add(macro);
                                    }
                                }
                            }
                        }
                    }

                    // Every CreativeExtension element produces exactly one entry, even when all
                    // its children are missing.
                    InLine.Creative.Linear.CreativeExtension extension = builder.getCreativeExtension();
                    extensions.add(extension);
                }
                linearBuilder.setCreativeExtensions(extensions);
            }
        }
    }

    /**
     * skip picks the tag: true reads NonLinearClickTracking for the NonLinear image path, and
     * false reads ClickTracking for VideoClicks. A list is always set, empty when no child
     * matches, and entries keep their trimmed text even when it is empty.
     */
    protected void parseClickTrackings(boolean skip, Element creativeNode, InLine.Creative.Linear.Builder linearBuilder) {
        ArrayList<InLine.Creative.Linear.ClickTracking> trackings = new ArrayList<InLine.Creative.Linear.ClickTracking>();
        Iterator clkTrkIterator = creativeNode.elementIterator(skip ? "NonLinearClickTracking" : "ClickTracking");
        while(clkTrkIterator.hasNext()) {

            Element clkTrkNode = (Element)clkTrkIterator.next();
            InLine.Creative.Linear.ClickTracking.Builder clickTrackingBuilder =
                new InLine.Creative.Linear.ClickTracking.Builder();

            clickTrackingBuilder.setClickTrackingUrl(clkTrkNode.getTextTrim());
            trackings.add(clickTrackingBuilder.getClickTracking());
        }
        linearBuilder.setClickTrackings(trackings);
    }

    /**
     * Reads each Tracking child's event and offset attributes, which are null when absent, plus
     * its trimmed URL text. Sets an empty list when TrackingEvents is missing, and sets nothing
     * when either argument is null.
     */
    protected void parseTrackingEvents(Element creativeNode, InLine.Creative.Linear.Builder linearBuilder) {
        String trackingEventsTag  = "TrackingEvents";
        String trackingTag    = "Tracking";
        // TrackingEvents
        if (linearBuilder != null && creativeNode != null) {
            Element trackingEventsElement = creativeNode.element(trackingEventsTag);
            if (trackingEventsElement != null) {
                ArrayList<TrackingEvent> trkEvents = new ArrayList<TrackingEvent>();
                Iterator trkEvtIter = trackingEventsElement.elementIterator(trackingTag);
                while (trkEvtIter.hasNext()) {
                    Element element = (Element)trkEvtIter.next();
                    TrackingEvent.Builder builder = new TrackingEvent.Builder();
                    builder.setEvent(element.attributeValue("event"));
                    builder.setTracking(element.getTextTrim());
                    builder.setOffset(element.attributeValue("offset"));
                    TrackingEvent event = builder.getTrackingEvent();
                    trkEvents.add(event);
                }
                linearBuilder.setTrackingEvents(trkEvents);
            } else {
                linearBuilder.setTrackingEvents(new ArrayList<TrackingEvent>());
            }
        }
    }
}
