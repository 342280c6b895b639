/*
 * Stand-in for the desktop platform's J2EE deployment host (org.netbeans.modules.j2ee.deployment), which this
 * project does not hold. Written from this project's callers only; see README "Stand-ins".
 */
package org.netbeans.modules.j2ee.deployment.rave.gen;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A server instance's resource plan: for each target, the JNDI name of each resource. Kept as
 * &lt;resource-plan&gt;&lt;target-config target-name=".."&gt;&lt;resource resource-name=".." jndi-name=".."/&gt;...
 */
public class ResourcePlan {
    private final List<TargetConfig> targetConfigs = new ArrayList<TargetConfig>();

    public TargetConfig[] getTargetConfig() {
        return targetConfigs.toArray(new TargetConfig[targetConfigs.size()]);
    }

    public int addTargetConfig(TargetConfig t) {
        targetConfigs.add(t);
        return targetConfigs.size() - 1;
    }

    /** The plan in file, or an empty plan when there is no file. */
    public static ResourcePlan read(File file) throws IOException {
        ResourcePlan plan = new ResourcePlan();
        if (!file.exists()) {
            return plan;
        }
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
            NodeList targets = doc.getElementsByTagName("target-config");
            for (int i = 0; i < targets.getLength(); i++) {
                Element t = (Element) targets.item(i);
                TargetConfig config = new TargetConfig();
                config.setTargetName(t.getAttribute("target-name"));
                NodeList resources = t.getElementsByTagName("resource");
                for (int j = 0; j < resources.getLength(); j++) {
                    Element r = (Element) resources.item(j);
                    config.addResource(new Resource(r.getAttribute("resource-name"), r.getAttribute("jndi-name")));
                }
                plan.addTargetConfig(config);
            }
        } catch (Exception e) {
            throw new IOException("Cannot read the resource plan " + file + ": " + e.getMessage(), e);
        }
        return plan;
    }

    public void write(File file) throws IOException {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = doc.createElement("resource-plan");
            doc.appendChild(root);
            for (TargetConfig config : targetConfigs) {
                Element t = doc.createElement("target-config");
                t.setAttribute("target-name", config.getTargetName());
                for (Resource r : config.getResource()) {
                    Element e = doc.createElement("resource");
                    e.setAttribute("resource-name", r.getResourceName());
                    e.setAttribute("jndi-name", r.getJndiName());
                    t.appendChild(e);
                }
                root.appendChild(t);
            }
            file.getParentFile().mkdirs();
            Transformer tr = TransformerFactory.newInstance().newTransformer();
            tr.setOutputProperty(OutputKeys.INDENT, "yes");
            tr.transform(new DOMSource(doc), new StreamResult(file));
        } catch (Exception e) {
            throw new IOException("Cannot write the resource plan " + file + ": " + e.getMessage(), e);
        }
    }
}
