/*
 * Holds framework-wide string constants: "nc_" prefixed keys, view ids, layer keys, and dotted
 * property keys with relative default paths. The class is final and its only constructor is
 * private, so the fields are reached statically and no instance ever exists. Each field is a
 * compile-time constant, so the Java compiler inlines its value into any code that reads it.
 * Changing a value therefore means recompiling that code too.
 */
package brariza.framework.core;

/**
 * Constants to used in Framework <p>
 * Framework¿¡¼­ »ç¿ëµÇ´Â Constants¸¦ Á¤ÀÇÇÑ´Ù.
 *
 */
public final class Constants {

//----------------------------
// Define Framework Constants
//----------------------------
   public static final String EXCEPTION_OBJECT = "nc_exception_obj";

   public static final String EXCEPTION_MESSAGE = "nc_exception";

   public static final String EXCEPTION_MESSAGE_PARAMS = "nc_exception_params";

   public static final String MESSAGE = "nc_message";

   /**
    * The standard Servlet request attribute that the container sets to the included servlet's path
    * while a RequestDispatcher include runs. Its value must stay exactly as the specification
    * spells it.
    */
   public static final String SERVLET_INCLUDE = "javax.servlet.include.servlet_path";

   public static final String USER = "nc_user";

   public static final String REQUEST_HEADER_DATASET = "nc_req_header_ds";

   /**
    * Unlike the other keys here, this value is written as a path that begins with a slash.
    */
   public static final String STANDARD_WS_COMMAND_ID = "/webservices";

   public static final String RESULT_DATASET = "nc__rsData";

    public static final String RECORD_SET = "nc_recordSet";

   public static final String TRANSACTION_ID = "nc_trId";

   public static final String REQUEST_ID = "nc_reqId";

   public static final String TARGET = "nc_target";

   public static final String FAIL_TARGET = "nc_fail_target";

   public static final String DEFAULT_DS = "DefaultDs";

   public static final String FILE_UPLOAD_INFO = "nc_fileUpload_info";

   public static final String UPLOAD_CATEGORY = "nc_upload_category";

   public static final String UPLOADED_FILE_ID = "nc_uploaded_file_id";

   public static final String UPLOADED_FILE_NAME = "nc_uploaded_file_name";

   public static final String UPLOADED_FILE_DELETE_ON_DOWNLOAD = "nc_uploaded_file_delete_on_download";

   public static final String UPLOADED_FILE = "nc_uploaded_file";

   public static final String TRANSACTION_INFO = "nc_transaction_info";

   public static final String PAGE_NO = "nc_pageNo";

   public static final String RC_COUNT_PER_PAGE = "nc_recordCountPerPage";

   /**
    * The two view ids are plain upper-case words with no "nc_" prefix, so they differ in form from
    * the keys above.
    */
   public static final String SUCCESS_VIEW_ID = "SUCCESS";

   public static final String FAIL_VIEW_ID = "FAIL";

   public static final String FRONT_LAYER_KEY = "front";

   public static final String BIZ_LAYER_KEY = "biz";

   public static final String SQL_LAYER_KEY = "sql";

	public static final String EAR_ROOT_KEY = "ear.rootPath";
	
   /**
    * xsql path key.
    */
   public static final String XSQL_PATH_KEY = "xsql.path";
   
   /**
    * componentmeta path key.
    */
   public static final String COMPONENTMETA_PATH_KEY = "componentmeta.path";
   
   /**
    * Both defaults are relative paths that use forward slashes and have no leading slash.
    */
   public static final String DEFAULT_XSQL_PATH = "env/xsql";

   public static final String DEFAULT_COMPONENTMETA_PATH = "env/component";

   public static final String XSQL_MODULE_EXTENSION_KEY = "xsql.module.extension";

   /**
    * xio path key.
    */
   public static final String XIO_PATH_KEY = "xio.path";
   
   /**
    * Default xio path.
    */
   public static final String DEFAULT_XIO_PATH = "env/io";

   public static final String XIO_MODULE_EXTENSION_KEY = "xio.module.extension";

   public static final String COMPONENT_ROOT_PATH_KEY = "component.root.path";

   public static final String COMPONENT_STAGE_PATH_KEY = "component.stage.path";

   /**
    * Private constructor ( in order to prevent instanciation by outside )
    */
   private Constants() {
       // To prohibit instanciating .
   }
}
