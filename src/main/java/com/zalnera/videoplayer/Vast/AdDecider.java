/*
 * Chooses an ad rule string for one playback point by evaluating a rule document passed in as XML
 * text. decide() first replaces negative timings and parses the text. It then reads an optional
 * registration limit and picks a rule section by adType, handing it to handleNode. handleNode
 * either takes an Ad value directly or walks If/Then/Else trees through evaluateIf, evaluateLogic,
 * evaluateCondition and compare. The walk shares the ifNode, thenNode and elseNode fields and
 * writes its pick into adResult, which decide copies into the returned StrategyResult. Parse or
 * number failures, and any branch that ends without an Ad, give NO_STRATEGY.
 */
package com.zalnera.videoplayer.Vast;

import com.zalnera.videoplayer.Vast.AdConstants.AdTypeIds;
import com.zalnera.videoplayer.utils.ParseUtil;

import java.io.StringReader;
import java.util.Iterator;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class AdDecider {
    /**
     * Marker stored as the strategy when no rule applies; useDefault is the only method that
     * writes it.
     */
    public static String NO_STRATEGY = "NO_STRATEGY";
    public static String DEFAULT_RULE = "maxc=1&maxl=60";
    private long watchTimeSinceLastAd;
    private long programVideoLength;
    private String adType;
    private String xmlUrl;
    private Document document;
    /**
     * Rule string picked by the walk; decide copies it into result.strategy just before returning.
     */
    private String adResult;
    /**
     * Current If node and its Then and Else siblings. Every nested If overwrites them, so
     * evaluateIf must read them to pick its branch before handleBranch descends.
     */
    private Element thenNode;
    private Element elseNode;
    private Element ifNode;
    /**
     * Returned object; decide fills registTime from NoAdConditions and strategy from adResult.
     */
    private StrategyResult result;
    /**
     * Rule used when no document is produced, or when adType matches neither known case.
     */
    private String fallbackRule = "maxl=60&maxc=1";

    public AdDecider(long programVideoLength, long watchTimeSinceLastAd, String adType, String xmlUrl, boolean isFirst) {
        this.programVideoLength = programVideoLength;
        this.watchTimeSinceLastAd = watchTimeSinceLastAd;
        this.adType = adType;
        result = new StrategyResult();
        // xmlUrl holds the rule XML text itself; parseXml reads it through a StringReader, not as
        // a location.
        this.xmlUrl = xmlUrl;
    }

    public StrategyResult decide() {

        // Negative timings become 3*60*1000 = 180000 before any rule is evaluated, so no later
        // comparison sees a negative value.
        if (programVideoLength < 0) {
            programVideoLength = 3*60*1000;
        }

        if (watchTimeSinceLastAd < 0) {
            watchTimeSinceLastAd = 3*60*1000;
        }

        try {
            document = parseXml(xmlUrl);
            if (document == null) {

                // Without a document, type 300001 gets "maxl=30&maxc=2" when the length is at
                // least 300. A negative length was already turned into 180000 above, so it also
                // takes this branch.
                if (adType.equals(AdTypeIds.AD_ID_300001)) {
                    if (programVideoLength >= 300) {
                        adResult = "maxl=30&maxc=2";
                    } else {
                        adResult = fallbackRule;
                    }
                } else {
                    adResult = fallbackRule;
                }

            } else {
                Element node = document.getRootElement();
                // The optional NoAdConditions block supplies registTime from the text of
                // RegistTimeLength/LessThanOrEqualTo.
                Element noAdNode = node.element("NoAdConditions");
                if (noAdNode != null) {
                    Element registNode = noAdNode.element("RegistTimeLength");
                    result.registTime = ParseUtil.parseLong(registNode.element("LessThanOrEqualTo").getTextTrim());
                }

                if (programVideoLength < 0) {
                    Element timeoutsNode = node.element("Timeouts");
                    handleNode(timeoutsNode);
                } else if (adType.equals(AdTypeIds.AD_ID_300001)) {
                    Element linerNode = node.element("LinearRules");
                    if (linerNode == null) {
                        useDefault();
                    } else {
                        Element onStartNode = linerNode.element("OnStart");
                        handleNode(onStartNode);
                    }
                } else if (adType.equals("")) {
                    Element linerNode = node.element("LinearRules");
                    Element onStopNode = linerNode.element("OnStop");
                    handleNode(onStopNode);
                } else {
                    adResult = fallbackRule;
                }
            }
        } catch (DocumentException | NumberFormatException e) {
            e.printStackTrace();
            useDefault();
        }

        result.strategy = adResult;
        return result;
    }

    /**
     * The resolver answers every external entity or DTD reference with empty input, so parsing
     * reads only the given text.
     */
    private static Document parseXml(String text) throws DocumentException {
        SAXReader reader = new SAXReader();
        reader.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        return reader.read(new StringReader(text));
    }

    /**
     * Resolves one rule list. An empty node gives NO_STRATEGY, an Ad child wins outright, an If
     * child starts a conditional walk, and anything else gives NO_STRATEGY. Ad is checked before
     * If, so a node holding both uses its Ad.
     */
    public void handleNode(Element rootNode) {
        Iterator iterator = rootNode.elementIterator();
        if (!iterator.hasNext()) {
            useDefault();
            return;
        }

        Element ad = rootNode.element("Ad");
        if (ad != null) {
            adResult = ad.getStringValue();
            return;
        }

        Element ifElement = rootNode.element("If");
        if (ifElement != null) {
            ifNode = rootNode.element("If");
            elseNode = rootNode.element("Else");
            thenNode = rootNode.element("Then");
            evaluateIf();
            return;
        }

        useDefault();

    }

    /**
     * Tests the runtime value y against the rule threshold x, using the operator element's name
     * case-insensitively; for example GreaterThan with x=60 and y=90 gives true. An unrecognised
     * operator name counts as satisfied.
     */
    public boolean compare(String opt, long x, long y) {
        String lowerOpt = opt.toLowerCase();
        if (lowerOpt.equals("greaterthanorequalto")) {
            return y >= x;
        } else if (lowerOpt.equals("lessthanorequalto")) {
            return y <= x;
        } else if (lowerOpt.equals("greaterthan")) {
            return y > x;
        } else if (lowerOpt.equals("lessthan")) {
            return y < x;
        } else if (lowerOpt.equals("equalto")) {
            return y == x;
        }
        return true;
    }

    /**
     * Only one of And, Or and Not is used, in that priority. Without them only the first child is
     * evaluated as a condition, and an If with no children stays false, so Else is chosen.
     */
    public void evaluateIf() {
        boolean conditionsResult = false;

        if (ifNode.element("And") != null) {
            conditionsResult = evaluateLogic(ifNode.element("And"));
        } else if (ifNode.element("Or") != null) {
            conditionsResult = evaluateLogic(ifNode.element("Or"));
        } else if (ifNode.element("Not") != null) {
            conditionsResult = evaluateLogic(ifNode.element("Not"));
        } else {
            Iterator iterator = ifNode.elementIterator();
            if (iterator.hasNext()) {
                Element next = (Element) iterator.next();
                conditionsResult = evaluateCondition(next);
            }
        }

        // The branch is chosen from the current fields before handleBranch may overwrite them for
        // a nested If.
        Element node = conditionsResult ? thenNode : elseNode;
        handleBranch(node);
    }

    /**
     * A missing branch, or one with neither If nor Ad, gives NO_STRATEGY. An If found here
     * replaces the shared fields and recurses.
     */
    public void handleBranch(Element branchNode) {
        if (branchNode != null) {
            if (branchNode.element("If") != null) {
                ifNode = branchNode.element("If");
                elseNode = branchNode.element("Else");
                thenNode = branchNode.element("Then");
                evaluateIf();
                return;
            } else if (branchNode.element("Ad") != null) {
                adResult = branchNode.element("Ad").getStringValue();
                return;
            }
        }
        useDefault();
    }

    public void useDefault() {
        adResult = NO_STRATEGY;
    }

    /**
     * And stops at the first false child, Or at the first true one, and Not negates its first
     * child only. Otherwise the last child's value is returned, and a node with no children
     * returns false. For example, And over true, true returns true; Or over false, false returns
     * false.
     */
    public boolean evaluateLogic(Element node) {
        String name = node.getName();
        Iterator iterator = node.elementIterator();
        boolean result = false;

        while (iterator.hasNext()) {
            Element subNode = (Element) iterator.next();
            String nodeName = subNode.getName();
            // Nested And, Or and Not recurse; every other child is treated as a single condition.
            boolean subResult = nodeName.equals("And") || nodeName.equals("Or") || nodeName.equals("Not") ? evaluateLogic(subNode) : evaluateCondition(subNode);

            if (name.equals("And")) {
                if (!subResult) {
                    return subResult;
                }
            } else if (name.equals("Or")) {
                if (subResult) {
                    return subResult;
                }
            } else if (name.equals("Not")) {
                return !subResult;
            } else {
                continue;
            }
            result = subResult;
        }

        return result;
    }

    /**
     * A condition element holds one child whose name is the operator and whose text is the
     * threshold. For example, ProgramVideoLength with child GreaterThan holding 60 tests
     * programVideoLength > 60. Non-numeric text makes Integer.parseInt throw
     * NumberFormatException, which decide turns into NO_STRATEGY.
     */
    public boolean evaluateCondition(Element node) {
        String name = node.getName();
        Iterator iterator = node.elementIterator();
        String secondName = null;
        long conditionValue;
        String secondText = null;

        if (iterator.hasNext()) {
            Element subNode = (Element) iterator.next();
            secondName = subNode.getName();
            secondText = subNode.getTextTrim();
        }

        if (name.equals("ProgramVideoLength")) {
            conditionValue = Integer.parseInt(secondText);
            return compare(secondName, conditionValue, programVideoLength);
        } else if (name.equals("WatchTimeSinceLastAd")) {
            conditionValue = Integer.parseInt(secondText);
            return compare(secondName, conditionValue, watchTimeSinceLastAd);
        } else if (name.equals("DecisionRatio")) {
            secondName = "LessThanOrEqualTo";
            int i = Integer.parseInt(node.getTextTrim());
            int v = (int)(Math.random() * 100);
            return compare(secondName, i, v);
        } else {
            // These names, IsSerial and any unknown name all fall through to true.
            if (name.equals("TimeSinceLastAd")) {
                return true;
            } else if (name.equals("AdPlayedTime")) {
                return true;
            } else if (name.equals("AdPlayedCount")) {
                return true;
            } else if (name.equals("PreRollAdPlayedTime")) {
                return true;
            } else if (name.equals("MidRollAdPlayedTime")) {
                return true;
            } else if (name.equals("IsSerial") ) {
            }
        }

        return true;
    }
}
