/*
 * Manages JDBC driver jar files for a server-type configuration. addDriverJars runs a multi-select
 * chooser and copies each newly chosen jar into the per-user jdbc-drivers folder through
 * copyJarFile. It adds the file name to the configuration's jar-name list only when that call
 * returns true. removeDriverJars asks for confirmation, then deletes each listed jar through
 * deleteJarFile and drops its name from the list. Folder paths are built from system properties.
 * The static currentFile carries the last chosen file across instances.
 */
package com.sun.rave.dataconnectivity.ui;

import com.sun.rave.dataconnectivity.datasource.DataSourceConfigInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.JFileChooserRave;

public class ServerTypeConfigUtil {
    
    int count;
    /**
     * Used as the parent window of the driver file chooser.
     */
    ServerTypeConfigDialog configDialog;

    /**
     * Static, so a later instance reopens the chooser at the last file any instance selected.
     */
    static File currentFile = null;
    
    /** Creates a new instance of ServerTypeConfigUtil */
    public ServerTypeConfigUtil(){
        count=0;
        configDialog =  ServerTypeConfigDialog.getInstance();
    }
    
    private String getRaveHome(){
        return System.getProperty("netbeans.home");
    }
    
    private String getRaveUserDir(){
        return System.getProperty("netbeans.user");
    }
    
    public String getRaveJdbcDriverDir(){
        return (getRaveUserDir() + "/jdbc-drivers/");
    }
    
    public String getJwsdpJdbcDriverDir(){
        return (getRaveHome() + "/jwsdp/common/lib/");
    }
    
    /**
     * A set sunappsrvint.home property takes precedence; otherwise the path is built under the
     * netbeans.home folder.
     */
    public String getSunappserverJdbcDriverDir(){
        String sunHome=System.getProperty("sunappsrvint.home");
        if(sunHome == null){
            sunHome = getRaveHome() + "/SunAppServer8";
        }
        return (sunHome + "/lib/");
    }
    
    /**
     * Returns false only when the source is missing or the copy throws IOException. It returns
     * true after a copy, when the user cancels the overwrite prompt, or when source and target are
     * the same file.
     */
    public boolean copyJarFile(String fromJar){
        
        boolean ret = true;
        
        File fromFile = new File(fromJar);
        if(!fromFile.exists()){
            String errMsg = fromJar + " " +
                    org.openide.util.NbBundle.getMessage(ServerTypeConfigUtil.class, "FILE_DOESNOT_EXIST_ERROR");
            NotifyDescriptor.Message msg = new NotifyDescriptor.Message(errMsg, NotifyDescriptor.ERROR_MESSAGE);
            DialogDisplayer.getDefault().notify(msg);
            return false;
        }

        // The target keeps the source's file name inside the per-user drivers folder.
        File toFile = new File(getRaveJdbcDriverDir(), fromFile.getName());
        FileChannel srcChannel;
        FileChannel dstChannel;

        if(toFile.exists()) {
            String errMsg = toFile.getAbsolutePath() + " " +
                    org.openide.util.NbBundle.getMessage(ServerTypeConfigUtil.class, "EXISTS_CONFIRM");
            NotifyDescriptor.Confirmation confirm =
                    new NotifyDescriptor.Confirmation(errMsg, org.openide.NotifyDescriptor.OK_CANCEL_OPTION);
            Object ret1 = DialogDisplayer.getDefault().notify(confirm);
            // Cancelling still returns true, so addDriverJars records the name of the jar already
            // in the folder; OK goes on to overwrite it.
            if(ret1 == NotifyDescriptor.CANCEL_OPTION)
                return true;
        }
        
        try{   
            // Channels are closed only on success; if an exception occurs after they are opened
            // they stay open. A jar already in the drivers folder is kept as it is.
            if (toFile.getCanonicalFile().equals(fromFile.getCanonicalFile()))
                return ret;
            srcChannel = new FileInputStream(fromFile).getChannel();

            // Creates the drivers folder the first time a jar is copied.
            if(!toFile.getParentFile().exists())
                toFile.getParentFile().mkdirs();

            dstChannel = new FileOutputStream(toFile).getChannel();

            srcChannel.transferTo(0, srcChannel.size(), dstChannel);

            srcChannel.close();
            dstChannel.close();

        } catch(IOException e){
            String errMsg = org.openide.util.NbBundle.getMessage(ServerTypeConfigUtil.class, "COPY_ERROR") +
                    " " + toFile.getAbsolutePath();
            NotifyDescriptor.Message msg = new NotifyDescriptor.Message(errMsg, NotifyDescriptor.ERROR_MESSAGE);
            DialogDisplayer.getDefault().notify(msg);
            return false;
        }
        
        return ret;
    }
    
    /**
     * Returns true after calling delete on an existing file and also when the file is absent. An
     * exception thrown during the check or delete shows DELETE_ERROR and returns false.
     */
    public boolean deleteJarFile(String fileName){
        
        File file = new File(getRaveJdbcDriverDir(), fileName);
        try{
            if(file.exists()){
                file.delete();
                return true;
            }
        } catch(Exception e){
            e.getLocalizedMessage();
            String errMsg = org.openide.util.NbBundle.getMessage(ServerTypeConfigUtil.class, "DELETE_ERROR") + 
                    " " + file.getAbsolutePath();
            NotifyDescriptor.Message msg = new NotifyDescriptor.Message(errMsg, NotifyDescriptor.ERROR_MESSAGE);
            DialogDisplayer.getDefault().notify(msg);
            return false;
        }
        
        // a file that is already gone counts as deleted
        return true;
    }

    /**
     * Returns false only when the chooser is cancelled. Names already in the list are rejected
     * with ALREADY_EXISTS_ERROR, and the rest are copied. The list returned by getJarNames is
     * changed in place.
     */
    public boolean addDriverJars(DataSourceConfigInfo serverInfo){
        
        JFileChooser fc = JFileChooserRave.getJFileChooser( );
        fc.setMultiSelectionEnabled(true);
        
        File grandParent = null;
                
        // Same start-folder rule as the import dialog: currentFile's folder if it exists, else
        // user.home.
        if (currentFile != null && currentFile.exists()) {
            if(currentFile.isDirectory())
                grandParent = currentFile;
            else 
                grandParent = currentFile.getParentFile();
        }
        
        if(grandParent == null) {
            grandParent =  new File(System.getProperty("user.home"));
        }
        
        if (currentFile != null && currentFile.exists()) {
            fc.setSelectedFile(currentFile);
        }
        
        fc.setCurrentDirectory(grandParent);

        fc.addChoosableFileFilter(new JarZipFilter());
        fc.setDialogTitle(org.openide.util.NbBundle.getMessage(ServerTypeConfigUtil.class, "DRIVER_CHOOSER_DIALOG"));
        
        if(fc.showOpenDialog(this.configDialog) == JFileChooser.APPROVE_OPTION) {
            
            List<String> driverJars = serverInfo.getJarNames();
            
            File[] files = fc.getSelectedFiles();
            for(int k=0; k<files.length; k++){
                // Updated for each file, so the next chooser opens beside the last file in the
                // selection.
                currentFile = files[k];
                String jarFile = files[k].getName();
                if(!driverJars.contains(jarFile)){
                    if(copyJarFile(files[k].getAbsolutePath()))
                        driverJars.add(jarFile);
                }else{
                    String errMsg = jarFile + " " +
                            org.openide.util.NbBundle.getMessage(ServerTypeConfigUtil.class, "ALREADY_EXISTS_ERROR");
                    NotifyDescriptor.Message msg = new NotifyDescriptor.Message(errMsg, NotifyDescriptor.ERROR_MESSAGE);
                    DialogDisplayer.getDefault().notify(msg);
                }
            }
            
        } else {
            return false;
        }
        
        return true;
        
    }
    
    /**
     * Any answer other than OK returns false without touching files. Names missing from the list
     * are skipped. A name is removed only when deleteJarFile reports success.
     */
    public boolean removeDriverJars(DataSourceConfigInfo serverInfo, String[] jarFiles){
        
        boolean ret = true;
        
        String errMsg = org.openide.util.NbBundle.getMessage(ServerTypeConfigUtil.class, "REMOVE_CONFIRM");
        NotifyDescriptor.Confirmation confirm =
                new NotifyDescriptor.Confirmation(errMsg, org.openide.NotifyDescriptor.OK_CANCEL_OPTION);
        Object ret1 = DialogDisplayer.getDefault().notify(confirm);

        if(ret1 != NotifyDescriptor.OK_OPTION)
            return false;
        
        List<String> driverJars = serverInfo.getJarNames();
        
        for(int l=0; l<jarFiles.length; l++){
            if(driverJars.contains(jarFiles[l])){
                if(deleteJarFile(jarFiles[l]))
                    driverJars.remove(jarFiles[l]);
            }
        }
        
        return ret;
        
    }
    
    class JarZipFilter extends FileFilter {

        /**
         * Same rule as the XML filter, but the extension must be jar or zip in any case, so
         * "driver.ZIP" passes.
         */
        public boolean accept(File f) {
            if(f.isDirectory()) {
                    return true;
            }

            String extension = null;
            String s = f.getName();
            int i = s.lastIndexOf('.');

            if (i > 0 &&  i < s.length() - 1) {
                    extension = s.substring(i+1).toLowerCase();
            }

            if (extension != null) {
                if ( extension.toLowerCase().equals("jar") ||
                        extension.toLowerCase().equals("zip")) {
                        return true;
                } else {
                        return false;
                }
            }

            return false;
        }

        public String getDescription() {
            return "Jar or Zip Files (*.jar, *.zip)";
        }
    }
    
}
