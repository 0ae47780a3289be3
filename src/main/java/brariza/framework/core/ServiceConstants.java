package brariza.framework.core;

/**
 * This is a collection of constants that represent service's lookup keys. <p>
 * ÇÁ·¹ÀÓ¿÷Å©¿¡¼­ »ç¿ëÇÏ´Â ¼­ºñ½ºµéÀ» LookupÇÏ±â À§ÇÑ Å°¸¦ Á¤ÀÇÇÑ´Ù.
 * 
 */
public class ServiceConstants {

   /**
    * The Framework lookup key for the CacheManager. <p>
    * CacheManager¸¦ À§ÇÑ ·èÅ© Å°
    */
   public static final String CACHE = "nc.core.ICacheManager";

   /**
    * The Framework lookup key for the CodeManager. <p>
    * CodeManager¸¦ À§ÇÑ ·èÅ© Å°
    */
   public static final String CODE = "nc.core.ICodeManager";

   /**
    * The Framework lookup key for the MessageManager. <p>
    * MessageManager¸¦ À§ÇÑ ·èÅ© Å°
    */
   public static final String MESSAGE = "nc.core.IMessageManager";

   /**
    * The Framework lookup key for the ParameterManager. <p>
    * ParameterManager¸¦ À§ÇÑ ·èÅ© Å°
    */
   public static final String PARAMETER = "nc.core.IBizParamManager";

   /**
    * The Framework lookup key for the ConfigurationManager. <p>
    * ConfigurationManager¸¦ À§ÇÑ ·èÅ© Å°
    */
   public static final String CONFIGURATION = "nc.core.IConfigurationManager";

   /**
    * The Framework lookup key for the SqlManagerFactory. <p>
    * SqlManagerFactory¸¦ À§ÇÑ ·èÅ© Å°
    */
   public static final String SQLMANAGER_FACTORY = "nc.db.ISqlManagerFactory";

   /**
    * The Framework lookup key for the BrariZa XML based SqlManager. <p>
    * BrariZa XML based SqlManager¸¦ À§ÇÑ ·èÅ© Å°
    */
   public static final String BRARIZA_XML_SQLMANAGER = "nc.db.ISqlManager";

   /**
    * The Framework lookup key for the BizComponentMetaDataRegistry. <p>
    * IBizComponentMetaDataRegistry¸¦ À§ÇÑ ·èÅ© Å°
    */
   public static final String COMPONENT_METADATA_REGISTRY =
       "nc.core.IBizComponentMetaDataRegistry";

   /**
    * The Framework lookup key for the insCache for each WAS
    * instance. <p>
    * WAS Instance¸¦ À§ÇÑ Lookup Key
    */
   public static final String WAS_INSTANCE = "nc.core.IWasInstanceManager";
   
   /**
    * The Framework lookup key for the User instance for each user. <p>
    * Thread별로 User 정보를 관리하기 위한 Look up key 
    */
   public static final String USER_THREAD = "nc.core.IUserThreadManager";
   
   
   /**
    * The Framework lookup key for the WebController. <p>
    * WebController¸¦ À§ÇÑ ·èÅ© Å°
    */
   public static final String CH_WEB_CONTROLLER = "nc.channel.web.IWebApplicationController";

   /**
    * The Framework lookup key for the AxisController. <p>
    * AxisController¸¦ À§ÇÑ ·èÅ© Å°
    */
   public static final String CH_AXIS_CONTROLLER = "nc.channel.web.IAxisApplicationController";

   /**
    * The Framework lookup key for the WebRequestHandler. <p>
    * WebRequestHandler¸¦ À§ÇÑ ·èÅ© Å°
    */
   public static final String CH_WEB_REQUEST_HANDLER = "nc.channel.IWebRequestHandler";

   /**
    * The Framework lookup key for the AxisRequestHandler. <p>
    * AxisRequestHandler¸¦ À§ÇÑ ·èÅ© Å°
    */
   public static final String CH_AXIS_REQUEST_HANDLER = "nc.channel.IAxisRequestHandler";

   /**
    * The Framework lookup key for the WsdlManager. <p>
    * WsdlManager¸¦ À§ÇÑ ·èÅ© Å°
    */
   public static final String CH_WS_WSDL = "nc.channel.webservice.IWsdlManager";

   /**
    * The lookup key definition for the service component in Framework. <p>
    * ComponentLocator¸¦ À§ÇÑ ·èÅ© Å°
    */
   public static final String SERVICE_COMPONENT_LOCATOR =
           "nc.DefaultComponentLocator";

 
   /**
    * The lookup key definition for the ResourceWatchManager. <p>
    * ResourceWatchManager¸¦ À§ÇÑ ·èÅ© Å°
    */
   public static final String TIMED_RESOURCE_WATCHER =
       "nc.core.ITimedResourceWatcher";

   /**
    * The lookup key definition for the Biz UserManager. <p>
    * UserManager¸¦ À§ÇÑ ·èÅ© Å°
    */
   public static final String BIZ_USER = "nc.biz.IUserManager";
   
   /**
    * The lookup key definition for the Biz ServiceFilterManager. <p>
    * ServiceFilterManager¸¦ À§ÇÑ ·èÅ© Å°
    */
   public static final String SERVICE_FILTER = "nc.service.IServiceFilterManager";

   /**
    * The lookup key definition for the Biz TxControlManager. <p>
    * TxControlManager¸¦ À§ÇÑ ·èÅ© Å°
    */
   public static final String TX_CONTROL = "nc.core.ITxControlManager";
	
   /**
    * The lookup key definition for the Biz LogManager. <p>
    * LogManager¸¦ À§ÇÑ ·èÅ© Å°
    */
   public static final String LOG4J = "nc.core.ILog4jManager";
	
   /**
    * The lookup key for the TransactionManager. <p>
    * TransactionManager¸¦ À§ÇÑ ·èÅ© Å°
    */
   public static final String TRANSACTION = "nc.db.ITransactionManager";
  
   /**
    * The lookup key definition for the CryptoFactoryManager. <p>
    * CryptoFactoryManager¸¦ À§ÇÑ ·èÅ© Å°
    */
   public static final String CRYPT = "nc.core.ICryptoFactoryManager";
   
   /**
    * Lookup key for the default web error view. <p>
    * Web Server Error Handle method¸¦ À§ÇÑ ·èÅ© Å°
    */
   public static final String DEFAULT_WEB_ERROR_VIEW = "nc.channel.web.DefaultWebErrorView";
  
   /**
    * The lookup key definition for the ContextedSqlLog. <p>
    * ContextedSqlLog¸¦ À§ÇÑ ·èÅ© Å°
    */
   public static final String CONTEXT_SQL_LOG = "nc.core.IContextedSqlLog";

   /**
    * The lookup key definition for the IdentityGenerator. <p>
    * IdentityGenerator¸¦ À§ÇÑ ·èÅ© Å°
    */
   public static final String IDENTITY_GENERATOR = "nc.core.IdentityGenerator";

   /**
    * The lookup key definition for the UploadedFileManager. <p>
    * UploadedFileManager¸¦ À§ÇÑ ·èÅ© Å°
    */
   public static final String UPLOADED_FILE_MANAGER = "nc.core.UploadedFileManager";

   /**
    * The lookup key for the FileUploadManager (IFileUploadManager).
    */
   public static final String FILEUPLOAD = "nc.core.IFileUploadManager";

   /**
    * The lookup key for the Biz AuthManager (IAuthManager).
    */
   public static final String BIZ_AUTH = "nc.biz.IAuthManager";

   /**
    * The lookup key for the Biz MenuRoleMapper (IMenuRoleMapper).
    */
   public static final String BIZ_MENU_ROLE = "nc.biz.IMenuRoleMapper";

   /**
    * The lookup key for the Biz UserRoleMapper (IUserRoleMapper).
    */
   public static final String BIZ_USER_ROLE = "nc.biz.IUserRoleMapper";

   /**
    * The web context lookup key for the PaginationManager (IPaginationManager).
    */
   public static final String CH_WEB_PAGINATION = "nc.channel.web.IPaginationManager";

   /**
    * The JMX object name of the monitor MBean that MonitorAgent pushes results to.
    */
   public static final String MONITOR_MBEAN_NAME = "nc.core:type=MonitorMBean";

   /**
    * Default constructor.
    * To prevent instantiation by the outside. <p>
    * ÀÎ½ºÅÏ½Ì¿ë »ý¼ºÀÚ, ¿ÜºÎ¿¡¼­ »ý¼ºÇÏÁö ¾Ê´Â´Ù
    */
   private ServiceConstants() {
   }

}
