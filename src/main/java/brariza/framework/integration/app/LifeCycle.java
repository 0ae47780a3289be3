/*
 * Starts and stops the framework's component registry. When the registry is not yet started,
 * postInit warns about missing environment values and gathers config file paths under
 * config/component from the classpath. It then passes those paths to ComponentRegistry.init and
 * sends an INIT_COMPLETE event to the LifeCycleEventManager component, if the registry has one.
 * Discovery uses brariza-core.xml only as an anchor: inside a jar it scans the jar's entries,
 * otherwise it walks the anchor's directory, and filterList keeps one file per base name.
 * preDestroy destroys the registry and then resets the utility caches.
 */
package brariza.framework.integration.app;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.util.AppUtils;
import brariza.framework.core.util.BaseUtils;
import brariza.framework.core.util.BeanPropertyUtils;
import brariza.framework.core.util.SqlUtils;
import brariza.framework.integration.app.event.LifeCycleEvent;
import brariza.framework.integration.app.event.LifeCycleEventManager;

import org.springframework.util.ResourceUtils;

/**
 * 서버 구동시 및 종료 시 초기화/해제를 위한 메소드 및 기능.
 *
 *
 */
public class LifeCycle {

    private static final String CONFIG_FILE_SUFFIX = ".xml";
    private static final char PATH_SEPARATOR = '/';
    /**
     * Jar entry names are matched against this prefix, and directory listings are prefixed with
     * it, so both branches yield paths of the form "config/component/...".
     */
    private static final String BASE_PATH = "config/component";
    private static final String BASE_TARGET_RESOURCE = "brariza-core.xml";

    public LifeCycle() {
    }

    /**
     * 서버 구동 초기화 시 우선 수행될 명령어 호출
     */
    public void preInit() {
    }

    /**
     * 서버 구동 초기화 작업 수행
     */
    public void postInit() {
        // Any Throwable, including a failure in ComponentRegistry.init, is recorded with
        // ComponentRegistry.setCause and printed, not rethrown, so the caller's start-up
        // continues.
        try {

            if ( !ComponentRegistry.isStarted()) {

                String fwkHome = BaseUtils.getFwkHome();
                String fwkId = BaseUtils.getFwkId();

                // Missing values only produce warnings. A null id later reaches filterList as
                // sysId, where no "@" file can match it, so every name@id variant is skipped.
                if (fwkHome == null) {
                    System.out.println("\n\n[[[WARNING]]]  system property BRARIZA_HOME is not set. check your jvm options. \n\n");
                } else {
                    System.out.println("starting with BRARIZA_HOME=" + fwkHome);
                }

                if (fwkId == null) {
                    System.out.println("\n\n[[[WARNING]]]  system property system.id is not set.  check your jvm options. \n\n");
                } else {
                    System.out.println("starting with system.id=" + fwkId);
                }


                System.out.println(">>>>>>>>>> BRARIZA Start Step 1 :  initializing component registry");
                String[] configFileNames = getConfigLocations();
                // The registry must be initialized before the event is sent, because
                // lifeCyclePerformed finds the event manager through the registry.
                ComponentRegistry.init(configFileNames);

                System.out.println(">>>>>>>>>> BRARIZA Start Step 2");
                // Fired only after the registry is populated, so listeners can look up components.
                lifeCyclePerformed(new LifeCycleEvent(LifeCycleEvent.INIT_COMPLETE));

                System.out.println(">>>>>>>>>> BRARIZA Start Step 3");
            }

        } catch (Throwable th) {
            ComponentRegistry.setCause(th);
            th.printStackTrace();
        }
    }

    /**
     * 서버 종료 시 제일 먼저 수행될 명령어 호출
     */
    public void preDestroy() {
        try {
            // The registry is destroyed before the utility caches are reset.
            if (ComponentRegistry.isStarted()) {
                System.out.println(">>>>>>>>>> BRARIZA Stop Step 99 : destroying component registry");
                ComponentRegistry.destroy();

                AppUtils.reset();
                BeanPropertyUtils.reset();
                SqlUtils.reset();
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * 서버 종료 시 수행될 명령어 호출
     */
    public void postDestroy() {
    }

    /**
     * Overwrite this method for special config file handling.
     *
     * @return the config locations for this context
     */
    protected String[] getConfigLocations() {
        String sysId = BaseUtils.getFwkId();

        // find the base xml files (brariza-core.xml)
        String resourcePath = BASE_PATH + PATH_SEPARATOR + BASE_TARGET_RESOURCE;
        // brariza-core.xml is used only to locate the config directory, or the jar holding it. It
        // must exist or startup fails.
        URL url = getClass().getClassLoader().getResource(resourcePath);
        // Without the anchor there is no way to locate the config directory, so start-up fails
        // with this exception.
        if (url == null) {
            throw new RuntimeException("Could not find resource. " + resourcePath);
        }
        List<String> configFilePaths = new ArrayList<String>();

        // if app is compressed file format
        if (ResourceUtils.isJarURL(url)) {
            // Jar branch: entry names are full paths inside the jar, e.g.
            // "config/component/db.xml", and already match the form filterList expects.
            try {
                URL jarFileUrl = ResourceUtils.extractJarFileURL(url);
                // The jar file URL's path is used as the file name to open the archive.
                JarFile jf = new JarFile(jarFileUrl.getPath());
                Enumeration<JarEntry> entries = jf.entries();
                while (entries.hasMoreElements()) {
                    String name = entries.nextElement().getName();
                    // filter by path & filename
                    if (name.startsWith(BASE_PATH) && name.endsWith(CONFIG_FILE_SUFFIX)) configFilePaths.add(name);
                }
                jf.close();
            } catch (MalformedURLException e) {
                throw new RuntimeException(e);
            } catch (IOException ex) {
                throw new RuntimeException(ex);
            }
        } else {
            File configDir;
            try {
                // The parent of the anchor file is the config/component directory itself.
                configDir = ResourceUtils.getFile(url).getParentFile();
            } catch (FileNotFoundException e) {
                throw new RuntimeException(e);
            }
            // Returned names begin with the separator, e.g. "/sub/a.xml", so concatenating
            // BASE_PATH gives "config/component/sub/a.xml".
            List<String> names = getFileListRecursively(configDir, "");
            for (Iterator<String> it = names.iterator(); it.hasNext();) {
                String name = it.next();
                // add directory path
                configFilePaths.add(BASE_PATH + name);
            }
        }

        // Both branches converge here; the result's order follows the filter's HashMap, not the
        // listing order.
        configFilePaths = filterList(configFilePaths, sysId);
        return (String[]) configFilePaths.toArray(new String[0]);
    }



    /**
     * get file/directory listing recursively
     *
     * @param dir parent dir
     * @param prefix parent path
     * @return file/directory paths
     */
    protected List<String> getFileListRecursively(File dir, String prefix) {
        List<String> names = new ArrayList<String>();

        File[] files = dir.listFiles();
        for (int i = 0; i < files.length; i++) {
            // Example: dir holding a.xml and sub/b.xml with prefix "" yields "/a.xml" and
            // "/sub/b.xml"; directories themselves are not listed.
            if (files[i].isFile()) names.add(prefix + PATH_SEPARATOR + files[i].getName());

            if (files[i].isDirectory()) {
                List<String> childNames = getFileListRecursively(files[i], prefix + PATH_SEPARATOR + files[i].getName());
                names.addAll(childNames);
            }
        }
        return names;
    }

    /**
     * filter valid config file.
     *
     * @param list
     * @param sysId
     */
    protected List<String> filterList(List<String> list, String sysId) {
        // Keyed by the base name without "@suffix"; the value is the single path chosen for that
        // name.
        Map<String, String> alreadyRegistered = new HashMap<String, String>();
        for (Iterator<String> it = list.iterator(); it.hasNext();) {
            String name = it.next();

            // select only config files.
            if ( !name.endsWith(CONFIG_FILE_SUFFIX)) continue;

            String filename = name;
            if (name.indexOf(PATH_SEPARATOR) > -1) filename = name.substring(name.lastIndexOf(PATH_SEPARATOR));
            String sName = filename.substring(0, filename.length() - CONFIG_FILE_SUFFIX.length());

            // if can't find "@". always accept.
            int idx = sName.indexOf('@');
            if (idx > -1) {
                String sNameHead = sName.substring(0, idx);
                String sNameTail = sName.substring(idx + 1);

                // process xml for pre-defined system(sysId) only.
                if (sNameTail.equals(sysId)) alreadyRegistered.put(sNameHead, name);

            } else {
                // Among duplicate plain names the first one seen is kept, while among duplicate
                // matching variants the last one seen is kept.
                if ( ! alreadyRegistered.containsKey(sName)) alreadyRegistered.put(sName, name);
            }
        }

        List<String> filteredList = new ArrayList<String>();
        filteredList.addAll(alreadyRegistered.values());
        return filteredList;
    }

    /**
     * Cached per LifeCycle instance; the lock is also per instance, so it only coordinates calls
     * on the same object.
     */
    private LifeCycleEventManager lifeCycleEventManager = null;
    private Object lifeCycleLockObj = new Object();

    /**
     * LifeCycleEvent를 발생/전달함.
     *
     * @param event
     */
    private void lifeCyclePerformed(LifeCycleEvent event) {
        // The registry lookup happens only until the manager is found, and only if the registry
        // has that component id.
        if (lifeCycleEventManager == null) {
            synchronized (lifeCycleLockObj) {
                if (lifeCycleEventManager == null && ComponentRegistry.hasComponent(LifeCycleEventManager.COMPONENT_ID)) {
                    lifeCycleEventManager = (LifeCycleEventManager) ComponentRegistry
                        .lookup(LifeCycleEventManager.COMPONENT_ID);
                }
            }
        }

        // When no manager component is registered, the event is dropped without notice.
        if (lifeCycleEventManager != null) {
            lifeCycleEventManager.performed(event);
        }
    }

}
