package brariza.framework.core.ioc;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;
import java.util.jar.Attributes;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;

import brariza.framework.core.ioc.context.CustomClassPathXmlApplicationContext;

import org.springframework.core.SpringVersion;

/**
 * SpringRegistry
 */
public class SpringRegistry implements IRegistry
{
    protected CustomClassPathXmlApplicationContext appContext;

    public void init(String configFile)
    {
        // This delegates so both init forms build the context the same way.
        init(new String[]
        {
            configFile
        });
    }

    public void init(String[] configFiles)
    {
        // A new context is created on every init. refresh loads the config files and creates the
        // beans, and any failure propagates to the caller.
        appContext = new CustomClassPathXmlApplicationContext();
        appContext.setConfigLocations(configFiles);
        appContext.refresh(); //초기화 작업을 수행하면서 content startup을 수행한다.
    }

    public void destroy()
    {
        if (appContext != null)
        {
            appContext.destroy();
            // Clearing the field makes a repeated destroy do nothing.
            appContext = null;
        }
    }

    public Object lookup(String componentId)
    {
        return appContext.getBean(componentId);
    }

    public Object lookup(String id, Class klass)
    {
        return appContext.getBean(id, klass);
    }

    public boolean hasComponent(String componentId)
    {
        return appContext.containsBean(componentId);
    }

    public Object getApplicationContext()
    {
        return appContext;
    }

    /**
     * The result is cached after the first check; null means it has not been computed yet.
     */
    private static Boolean isVersionBelowSpring3 = null;

    /**
     * Spring 버전이 3.x 미만인지 판단한다.
     * 
     * @return 올바르게 결과를 판단하기 보다는 3.x 대가 아닌지만 판단.따라서 3.x 대가 아닐경우 2.x. 0.x,1.x 버전이 될수 있지만 판단하지 않아도
     *         된다.
     */
    public static boolean isSpringVersionBelow3()
    {

        if (isVersionBelowSpring3 == null)
        {

            String springVersion = SpringVersion.getVersion();

            //Spring version 을 얻을 수 없으면 manifest 에서 찾는다.
            if (springVersion == null || springVersion.length() < 1)
            {

                Manifest manifest = getManifest(SpringVersion.class);
                if (manifest != null)
                {
                    springVersion = manifest.getMainAttributes().getValue(Attributes.Name.IMPLEMENTATION_VERSION);
                }
            }

            //manifest 를 얻을 수 없었을 경우 하는수 없이 early 한 버전으로 지정한다.
            if (springVersion == null || springVersion.length() < 1)
            {
                // With no version found, Spring is treated as below 3, so
                // SpringPropertyPlaceholderConfigurer stays usable.
                springVersion = "1.0";
            }

            // x.y.z 이중에 x를 판단함.
            char springMajorVersion = springVersion.charAt(0);
            // Only the first character is checked: "2.5.6" gives true and "3.0.5" gives false.
            switch (springMajorVersion)
            {
            case '2':
            case '1':
                isVersionBelowSpring3 = new Boolean(true);
                break;
            default:
                isVersionBelowSpring3 = new Boolean(false);
                break;
            }

            return isVersionBelowSpring3;
        }

        return isVersionBelowSpring3.booleanValue();
    }

    /**
     * manifest 찾는다.
     * 
     * @param clazz
     * @return 로직이 성공하면 manifest 아니면 null
     */
    private static Manifest getManifest(Class<?> clazz)
    {
        // Any exception, including a missing class resource, yields null. The stream is closed in
        // the finally block either way.
        JarInputStream jis = null;
        try
        {
            String classNameAsResource = "/" + clazz.getName().replace('.', '/') + ".class";
            String jarFilepath = clazz.getResource(classNameAsResource).getFile();

            //로케일 디렉토리 이름을 고려하지 않음.
            String realFilepath = new File(new URI(jarFilepath.substring(0, jarFilepath.indexOf("!" + classNameAsResource)))).getPath();

            // false skips signature verification of the jar.
            jis = new JarInputStream(new FileInputStream(realFilepath), false);
            return jis.getManifest(); //정상일때는 정상적은 mainfester 내용.
        }
        catch (Exception e)
        {
        }
        finally
        {
            if (jis != null)
            {
                try
                {
                    jis.close();
                }
                catch (IOException ignore)
                {
                }
            }
        }

        return null;
    }
}
