/*
 * Seeds the user directory with sample components, snippets and web service files copied from the
 * IDE install's samples folder when the module is restored. restored() treats each of the three
 * folders the same way: if the resetWindowManager system property is "true" the user's copy is
 * first removed with deleteDirectory, and then, if the user folder is absent, each entry of the
 * matching samples folder is copied with copyFile. The travel service WSDL file is the one
 * exception, going through copyTravelServiceWSDLFile so its port can be rewritten from
 * install.properties.
 */
package com.sun.rave.sam;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.channels.FileChannel;
import java.util.Properties;

import org.openide.modules.ModuleInstall;

public class SamModuleInstaller extends ModuleInstall {
    /**
     * These fields are read once when the installer object is built, so installPropsPath reflects
     * netbeans.home at construction time.
     */
    String ideHome = System.getProperty("netbeans.home");
    String userDir = System.getProperty("netbeans.user");
    String installPropsPath = ideHome + "/system/install.properties";
    
    public void restored() {
        String reset = System.getProperty("resetWindowManager");
        // components
        File componentDir = new File(System.getProperty("netbeans.user"), "components");
        File baseComponentFile = new File(System.getProperty("netbeans.home") + 
             File.separator + "samples", "components");
        // Deleting before the existence check lets the same call reseed the folder straight away.
        if ("true".equals(reset)) deleteDirectory(componentDir);
        // An existing user folder is left as is, so user changes survive restarts unless a reset
        // is requested.
        if (! componentDir.exists()) {
            File[] baseFiles = baseComponentFile.listFiles();
            for (int i = 0; i < baseFiles.length; i++) {
                // Each entry keeps its file name, and copyFile creates the missing user folder on
                // the first copy.
                copyFile(baseFiles[i], new File(componentDir, baseFiles[i].getName()));
            }
        }
        // snippets
        File snippetDir = new File(System.getProperty("netbeans.user"), "snippets");
        File baseSnippetFile = new File(System.getProperty("netbeans.home") + 
             File.separator + "samples", "snippets");
        if ("true".equals(reset)) deleteDirectory(snippetDir);
        if (! snippetDir.exists()) {
            File[] baseFiles = baseSnippetFile.listFiles();
            for (int i = 0; i < baseFiles.length; i++) {
                copyFile(baseFiles[i], new File(snippetDir, baseFiles[i].getName()));
            }
        }
        // web services
        File webserviceDir = new File(System.getProperty("netbeans.user"), "websvc");
        File baseWebserviceFile = new File(System.getProperty("netbeans.home") + 
             File.separator + "samples", "websvc");
        if ("true".equals(reset)) deleteDirectory(webserviceDir);
        if (! webserviceDir.exists()) {
            File[] baseFiles = baseWebserviceFile.listFiles();
            for (int i = 0; i < baseFiles.length; i++) {
                // Only this file name gets port rewriting, and every other entry is copied byte
                // for byte.
                if (baseFiles[i].getName().equals("JavaTravellerService_pe.wsdl")) {
                    copyTravelServiceWSDLFile(baseFiles[i], new File(webserviceDir, baseFiles[i].getName()));
                } else {
                    copyFile(baseFiles[i], new File(webserviceDir, baseFiles[i].getName()));
                }
            }
        }
    }
    
    /**
     * Copies the WSDL line by line, replacing "8081" with the webPort value on lines that contain
     * the service URL; for example, webPort=8080 turns localhost:8081 into localhost:8080 on those
     * lines. Without install.properties, without a webPort key, or with webPort equal to 8081, the
     * text is copied unchanged.
     */
    public void copyTravelServiceWSDLFile(File source, File target) {
        String port = null;
        String wsdlName = "http://localhost:8081/jTravellerService/JavaTravellerService";
        if (!target.getParentFile().exists())
            target.getParentFile().mkdirs();
        try {
            File installPropsFile = new File(installPropsPath);
            if(installPropsFile.exists()){
              try {
                  Properties props = new Properties();
                  props.load(new FileInputStream(installPropsFile));
                  // port stays null when the key is absent, which turns off rewriting below.
                  port = props.getProperty("webPort");
              } catch (IOException ioe){
                  ioe.printStackTrace();
              }
            }
            BufferedReader in = new BufferedReader(new FileReader(source));
            String str;
            PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(target)));
            while((str=in.readLine()) != null){
                if(port != null && !port.equals("8081") && str.indexOf(wsdlName) != -1){
                    // replaceAll changes every "8081" on the matching line, not only the one
                    // inside the URL.
                    str = str.replaceAll("8081", port);
                }
                // println ends each line with the platform's line separator, whatever the source
                // used.
                out.println(str);
            }
            in.close();
            out.close();
        }catch (IOException e){
          e.printStackTrace();
        }
    }

    
    /**
     * File.delete fails on a non-empty directory, so on failure the children are removed depth
     * first and the delete is retried, with the second result ignored.
     */
    private void deleteDirectory(File file) {
        boolean result = file.delete();
        if (! result) {
            if (file.isDirectory()) {
                File[] list = file.listFiles();
                for (int i = 0; i < list.length; i++) {
                    deleteDirectory(list[i]);
                }
            }
            file.delete();
        }
    }
    
    /**
     * Creates the target's parent folders and copies the whole content through file channels; an
     * IOException is printed and swallowed, so restored() goes on with the next entry.
     */
    public void copyFile(File source, File target) {
        try {
            FileChannel ic = new FileInputStream(source).getChannel();
            if (!target.getParentFile().exists())
                target.getParentFile().mkdirs();
            FileChannel oc = new FileOutputStream(target).getChannel();
            ic.transferTo(0, ic.size(), oc);
            ic.close();
            oc.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
