package brariza.framework.core.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.filefilter.WildcardFilter;

/**
 * Zip 를 생성하거나 Unzip 하는 유틸리티 클래스이다.
 */
public class ZipUtils
{

    /**
     * Only static helpers; the class is never instantiated.
     */
    private ZipUtils()
    {
        // Nothing to do !
    }

    /**
     * fileSrc(들)를 zip형태의 파일로 생성한다.
     * <pre>
     * Usage) 
     *     - zip("C:\\deploy\\settings\\classes", "C:\\deploy\\settings\\tmp\\classes.jar ");
     *     - zip("C:\\deploy\\settings\\classes\\*", "C:\\deploy\\settings\\tmp\\classes.jar ");
     * 
     * </pre>
     * 
     * @param fileSrc zip 대상 파일(들)을 가리키는 디렉토리 또는 와일드카드 형태의 file경로
     * @param zipFile fileSrc에 대한 zip형태의 파일이 생성될 위치를 나타내는 패쓰와 zip파일 이름를 지정한다. ( .../abc.zip )
     * 
     * @throws Exception 관련 에러발생시 에러를 던진다.
     */
    public static boolean zip(String fileSrc, String zipFile ) throws Exception
    {
        // Defaults: source files are kept (del=false) and directories are recursed (subdir=true).
        return zip(fileSrc, zipFile, false, true);
    }

    /**
     * 그대로 위임함 - zip(List fileSrcs, String zipFile)
     *     fileSrc(들)를 zip형태의 파일로 생성한다.<br/>
     *     ( 기존의 데이터가 있다면 삭제후 생성한다. )
     * <pre>
     * Usage) 
     *     - zip(new ArrayList("C:\\deploy\\settings\\classes", "C:\\deploy\\settings\\rcjgateway-plugin", "C:\\deploy\\settings\\tmp\\classes.bak"), "C:\\deploy\\settings\\tmp\\classes.zip ");
     *     - zip(new ArrayList("C:\\deploy\\settings\\classes\\*","C:\\deploy\\settings\\rcjgateway-plugin\\*", "C:\\deploy\\settings\\tmp\\classes.bak"), "C:\\deploy\\settings\\tmp\\classes.zip ");
     *     
     * </pre>
     * 
     * @param fileSrcs zip 대상 파일(들)을 Collection 형태로 설정한다. ( String )
     * @param zipFile fileSrc에 대한 zip형태의 파일이 생성될 위치를 나타내는 패쓰와 zip파일 이름를 지정한다. ( .../abc.zip )
     * 
     * @throws Exception 관련 에러발생시 에러를 던진다.
     */
    public static boolean zip(ArrayList fileSrcs, String zipFile) throws Exception{
    	// The cast selects the List overload. Without it, this call would resolve to this same
    	// ArrayList overload and recurse without end.
    	return zip((List) fileSrcs, zipFile);
    }
    
    /**
     * fileSrc(들)를 zip형태의 파일로 생성한다.<br/>
     *     ( 기존의 데이터가 있다면 삭제후 생성한다. )
     * <pre>
     * Usage) 
     *     - zip(new ArrayList("C:\\deploy\\settings\\classes", "C:\\deploy\\settings\\rcjgateway-plugin", "C:\\deploy\\settings\\tmp\\classes.bak"), "C:\\deploy\\settings\\tmp\\classes.zip ");
     *     - zip(new ArrayList("C:\\deploy\\settings\\classes\\*","C:\\deploy\\settings\\rcjgateway-plugin\\*", "C:\\deploy\\settings\\tmp\\classes.bak"), "C:\\deploy\\settings\\tmp\\classes.zip ");
     *     
     * </pre>
     * 
     * @param fileSrcs zip 대상 파일(들)을 Collection 형태로 설정한다. ( String )
     * @param zipFile fileSrc에 대한 zip형태의 파일이 생성될 위치를 나타내는 패쓰와 zip파일 이름를 지정한다. ( .../abc.zip )
     * 
     * @throws Exception 관련 에러발생시 에러를 던진다.
     */
    public static boolean zip(List fileSrcs, String zipFile) throws Exception{
    	return zip(fileSrcs, zipFile, false, true);
    }

    /**
     * fileSrc(들)를 zip형태의 파일로 생성한다.<br/>
     *     ( 기존의 데이터가 있다면 삭제후 생성한다. )
     * <pre>
     * Usage) 
     *     - zip("C:\\deploy\\settings\\classes", "C:\\deploy\\settings\\tmp\\classes.jar ", false, true);
     *     - zip("C:\\deploy\\settings\\classes\\*", "C:\\deploy\\settings\\tmp\\classes.jar ", false, true);
     * 
     * </pre>
     * 
     * @param fileSrc zip 대상 파일(들)을 가리키는 디렉토리 또는 와일드카드 형태의 file경로
     * @param zipFile fileSrc에 대한 zip형태의 파일이 생성될 위치를 나타내는 패쓰와 zip파일 이름를 지정한다. ( .../abc.zip )
     * @param del fileSrc로 설정된 파일(들)을 삭제할지 여부를 나타낸다. (true:삭제한다, false : 삭제하지 않는다.)
     * @param subdir 서브 디렉토리를 포함할지 여부를 나타낸다. (true : 포함한다, false : 포함하지 않는다.)
     * 
     * @throws Exception 관련 에러발생시 에러를 던진다.
     */
    public static boolean zip(String fileSrc, String zipFile, boolean del, boolean subdir ) throws Exception
    {    
    	List al = new ArrayList();
    	al.add(fileSrc);
        return zip(al, zipFile, del, subdir);
    }

    /**
     * 그대로 위임함 - zip(List fileSrcs, String zipFile, boolean del, boolean subdir)
     *     fileSrc(들)를 zip형태의 파일로 생성한다.<br/>
     *     ( 기존의 데이터가 있다면 삭제후 생성한다. )
     * <pre>
     * Usage) 
     *     - zip(new ArrayList("C:\\deploy\\settings\\classes", "C:\\deploy\\settings\\rcjgateway-plugin", "C:\\deploy\\settings\\tmp\\classes.bak")   , "C:\\deploy\\settings\\tmp\\classes.zip ", false, true);
     *     - zip(new ArrayList("C:\\deploy\\settings\\classes\\*", "C:\\deploy\\settings\\rcjgateway-plugin\\*", "C:\\deploy\\settings\\tmp\\classes.bak"), "C:\\deploy\\settings\\tmp\\classes.zip ", false, true);
     * 
     * </pre>
     * 
     * @param fileSrcs zip 대상 파일(들)을 Collection 형태로 설정한다. ( String )
     * @param zipFile fileSrc에 대한 zip형태의 파일이 생성될 위치를 나타내는 패쓰와 zip파일 이름를 지정한다. ( .../abc.zip )
     * @param del fileSrc로 설정된 파일(들)을 삭제할지 여부를 나타낸다. (true:삭제한다, false : 삭제하지 않는다.)
     * @param subdir 서브 디렉토리를 포함할지 여부를 나타낸다. (true : 포함한다, false : 포함하지 않는다.)
     * 
     * @throws Exception 관련 에러발생시 에러를 던진다.
     */
    public static boolean zip(ArrayList fileSrcs, String zipFile, boolean del, boolean subdir) throws Exception
    {
        // The cast selects the List overload. Without it, this call would resolve back to this
        // method and recurse without end.
        return zip((List) fileSrcs, zipFile, del, subdir);
    }

    /** 
     * fileSrc(들)를 zip형태의 파일로 생성한다.<br/>
     *     ( 기존의 데이터가 있다면 삭제후 생성한다. )
     * <pre>
     * Usage) 
     *     - zip(new ArrayList("C:\\deploy\\settings\\classes", "C:\\deploy\\settings\\rcjgateway-plugin", "C:\\deploy\\settings\\tmp\\classes.bak")   , "C:\\deploy\\settings\\tmp\\classes.zip ", false, true);
     *     - zip(new ArrayList("C:\\deploy\\settings\\classes\\*", "C:\\deploy\\settings\\rcjgateway-plugin\\*", "C:\\deploy\\settings\\tmp\\classes.bak"), "C:\\deploy\\settings\\tmp\\classes.zip ", false, true);
     * 
     * </pre>
     * 
     * @param fileSrcs zip 대상 파일(들)을 Collection 형태로 설정한다. ( String )
     * @param zipFile fileSrc에 대한 zip형태의 파일이 생성될 위치를 나타내는 패쓰와 zip파일 이름를 지정한다. ( .../abc.zip )
     * @param del fileSrc로 설정된 파일(들)을 삭제할지 여부를 나타낸다. (true:삭제한다, false : 삭제하지 않는다.)
     * @param subdir 서브 디렉토리를 포함할지 여부를 나타낸다. (true : 포함한다, false : 포함하지 않는다.)
     * 
     * @throws Exception 관련 에러발생시 에러를 던진다.
     */
    public static boolean zip(List fileSrcs, String zipFile, boolean del, boolean subdir) throws Exception
    {
        // An existing file at zipFile is overwritten from the start.
        File zip = new File(zipFile);
        FileOutputStream fos = new FileOutputStream(zip);
        ZipOutputStream out = new java.util.zip.ZipOutputStream(fos);
        try {
                       
        File file = null;
        Iterator objIter = fileSrcs.iterator();
        while (objIter.hasNext())
        {
            Object obj = objIter.next();
            // Every element must be a String; any other type throws ClassCastException.
            String filename  = (String) obj;
            
            // A '*' anywhere makes the last path segment a pattern matched inside its parent
            // directory. The parent part is taken literally.
            if(filename.indexOf("*") > -1){
            	
            	file = new File(filename);
            	            	
            	// The pattern needs a directory part. A bare "*.xml" has no parent, and new
            	// File(null) throws.
            	File parent = new File(file.getParent());
            	String wildcard = file.getName();
            	
            	FileFilter filter = new WildcardFilter(wildcard);            	
            	
            	// The parent must be an existing, readable directory; otherwise listFiles returns
            	// null and the loop throws.
            	File[] fileList = parent.listFiles(filter);            	
            	for(int i = 0; i < fileList.length; i++){
            		File f =  (File)fileList[i];
            		// Entry names are cut below the parent path. For example, parent
            		// "C:\deploy\settings\classes" is 26 characters long, so
            		// "C:\deploy\settings\classes\a.xml" becomes the entry "a.xml".
            		int rootIndex = parent.getPath().length();     
                    if(f.isDirectory()) 
                        zipDirectory(out, rootIndex, f, del, subdir);
                    else
                    {                   	
                    	// Skips the archive being written when it lies in the matched directory,
                    	// so it is not added to itself.
                    	if(zip.getPath().equals(f.getPath())) continue;            	        
                        zipFile(out, rootIndex, f, del, subdir);
                    }               		
            		f = null;            		
            	}
            	            	
            	parent = null;
            	file = null;
            	
            } else {
            	file = new File(filename);
            	// The root is the parent, so a named directory becomes the top folder: zipping
            	// "C:\deploy\settings\classes" gives entries under "classes/". The path must have
            	// a parent component.
            	int rootIndex = file.getParentFile().getPath().length();     // Setting the root for zipping under a folder name.
            	                       
                if(file.isDirectory()) 
                    zipDirectory(out, rootIndex, file, del, subdir);
                else
                    zipFile(out, rootIndex, file, del, subdir);
            	            	
            	file = null;
            	           
            }

        }
        
        } finally {
        // Closing the ZipOutputStream writes the archive's central directory; without it the
        // archive cannot be read.
        try { out.close(); }
        
        finally { if (fos != null) fos.close(); }
        }
        if (zip != null) zip = null;
        
        // Always true on normal completion; failures arrive as exceptions.
        return true;
    }

    private static void zipFile(ZipOutputStream out, int rootIndex, File file, boolean del, boolean subdir) throws Exception 
    {
        byte[] buffer = new byte[4096];
        int bytes_read;

        FileInputStream in = new FileInputStream(file);
        try {

        // Create a ZipEntry for the file
        String path = file.getPath().substring(rootIndex).replaceAll("\\\\", "/").replaceAll("^/", "");
        // Backslashes become '/' and the leading '/' is dropped. For example, "\classes\a\b.xml"
        // becomes "classes/a/b.xml".
        ZipEntry entry = new ZipEntry(path);
        // Keeps the source file's modification time in the archive.
        entry.setTime(file.lastModified());

        out.putNextEntry(entry);

        // Read the input file by chunks of 4096 bytes
        // and write the read bytes to the zip stream
        while ((bytes_read = in.read(buffer)) != -1)
            out.write(buffer, 0, bytes_read);

        } finally {
        // close input stream
        in.close();
        }
        
        // move/delete or not
        try {
	        // The source is deleted only after its content has been copied. File.delete reports
	        // failure by returning false, and that result is not checked.
	        if (del)
	        	file.delete();
        } catch (Exception e) { System.err.println(e.getMessage());}
    }

    private static void zipDirectory(ZipOutputStream out, int rootIndex, File file, boolean del,  boolean subdir) throws Exception 
    {
       // With subdir false, directories are skipped entirely, even one named directly as a source.
       if (!subdir) return; 
       String path = file.getPath().substring(rootIndex).replaceAll("\\\\", "/").replaceAll("^/", "");
        
        ZipEntry entry = new ZipEntry(path + "/");
        entry.setTime(file.lastModified());           
        // An explicit directory entry, so empty directories are recreated on extraction.
        out.putNextEntry(entry);

        // The directory must be readable; otherwise listFiles returns null.
        File[] list = file.listFiles();

        for (int i = 0; i < list.length; i++)
        {
        	File f = list[i];
            if(f.isDirectory()) 
                zipDirectory(out, rootIndex, f, del, subdir);
            else
                zipFile(out, rootIndex, f, del, subdir);
                
            f = null;
        }
        
        list = null;
        
        // move/delete or not
        try {
	        // Runs after the children are processed. File.delete removes only empty directories,
	        // so this succeeds only when every child was deleted first.
	        if (del) file.delete();
        } catch (Exception e) { System.err.println(e.getMessage());}
    }

    /**
     * zip형태의 파일을 unzip한다. 에러 발생시 스택트레이스를 출력하고 종료한다.
     * <pre>
     * Usage) 
     *     - unzip("C:\\deploy\\settings\\classes\\classes.jar", "C:\\deploy\\settings");
     *     
     * </pre>
     * 
     * @param zipFile 압축풀 대상 파일 ( zip파일 )을 지정한다.
     * @param home zipFile에 대한 압축을 풀어 생성할 위치를 나타내는 패쓰를 지정한다.
     */
    public static void unzip(String zipFile, String home)
    {	
    	final int BUFFER = 2048;
    	ZipFile zipfile = null;
    	File root = null;
    	
    	// Errors are printed, not thrown, so callers cannot tell a partial extraction from a
    	// complete one.
    	try{
    		BufferedOutputStream dest = null;
    		BufferedInputStream is    = null;    		
    		
    		zipfile = new ZipFile(zipFile);     
    			                
    		Enumeration e = zipfile.entries();
            
            root = new File(home);                    
            // The canonical root ends with a separator, so the prefix test below cannot match a
            // sibling such as "C:\out2" when the root is "C:\out".
            String rootPath = root.getCanonicalPath();
            if (!rootPath.endsWith(File.separator)) rootPath += File.separator;
                    
            while(e.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) e.nextElement();
                String path = entry.getName();
                File file = new File(root, path);
                
                // 압축 해제 위치를 벗어나는 엔트리는 건너뛴다.
                if(!file.getCanonicalPath().startsWith(rootPath)) {
                    file = null;
                    continue;
                }
                
                // Entry names ending in '/' or '\' are directories. They are created if missing
                // and carry no data.
                if(path.endsWith("/") || path.endsWith("\\")) {
                    if(!file.exists()) file.mkdirs();
                    file = null;
                    continue;
                }
                
                is = new BufferedInputStream (zipfile.getInputStream(entry));      
                int count;
                byte data[] = new byte[BUFFER];
                
                // Parent directories are created on demand, since an archive need not contain
                // explicit directory entries.
                File p = new File(file.getParent());
                if(!p.exists()) p.mkdirs(); 
                p = null;
           
                // write the current file to disk
                FileOutputStream fos = new FileOutputStream(file);
                try {
                dest = new BufferedOutputStream(fos, BUFFER);
                
                //read and write until last byte is encountered 
                while ((count = is.read(data, 0, BUFFER)) != -1) {
                   dest.write(data, 0, count);
                }
                dest.flush();
                dest.close();
                } finally {
		if (fos != null) 
			fos.close();
                }
                is.close();
                
                file = null;
             }
                        
        }catch(Exception ee){
            ee.printStackTrace();
        }
        finally
        {
        	root = null;
        	// The ZipFile is closed whether extraction succeeds or fails.
        	try  { if (zipfile != null) zipfile.close(); } 
        	catch (Exception e){ e.printStackTrace(); }
        }        
    }

}
