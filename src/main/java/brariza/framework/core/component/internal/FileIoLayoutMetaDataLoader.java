/*
 * Loads IO layout definitions from ".xio" XML files. The component-level loadIoLayoutMetaData
 * walks a directory or file path recursively and collects every .xio file.
 * loadIoLayoutMetaDataImpl parses each one, either lazily through
 * FileIoLayoutMetaDataPlainScanner, which reads only the header values, or fully with JDOM,
 * handing the <layout> element to the inherited parseIoMetaData. Record sets are built recursively
 * through the parseRecordSetMetaData overloads, and the checkDuplicated overrides throw
 * MetaDataLoadingException on a repeated field id. The layouts are then gathered into a map keyed
 * by layout id. setEncoding affects only the lazy path, and init must run before the
 * component-level load because the log it sets is used when duplicate ids are reported.
 */
package brariza.framework.core.component.internal;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import brariza.framework.core.CodeConstants;
import brariza.framework.core.component.IComponentIoLayoutMetaData;
import brariza.framework.core.component.IComponentMetaData;
import brariza.framework.core.component.IIoLayoutMetaData;
import brariza.framework.core.component.IIoLayoutMetaDataLoader;
import brariza.framework.core.exception.WrongConfigurationException;
import brariza.framework.core.log.LogManager;

import org.apache.commons.logging.Log;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class FileIoLayoutMetaDataLoader extends FileMetaDataLazyLoader implements IIoLayoutMetaDataLoader{

    /**
     * Matched with endsWith, so the suffix check is case-sensitive.
     */
    private static final String IO_LAYOUT_EXT = ".xio";
    
    /**
     * Used only by the lazy scanner. The full JDOM path hands SAXBuilder a raw byte stream, and
     * SAXBuilder takes the encoding from the XML document itself.
     */
    private String encoding = "UTF-8";

    @Override
    public void setEncoding( String encoding ){
        this.encoding = encoding;
    }
    /**
     * Stays null until init is called. The component-level load dereferences it as soon as two
     * layouts share an id.
     */
    private Log log;
    @Override
    public void init(){
    	log = LogManager.getFwkLog();
    }


    /**
     * Never returns null. If no .xio file is found, the result still carries the component's fqId
     * and resourceExpression as its url, with an empty map.
     */
    public IComponentIoLayoutMetaData loadIoLayoutMetaData( IComponentMetaData componentMetaData,
      String resourceExpression, boolean ioLazyLoading) throws WrongConfigurationException{
      
		try{
		    List ioLayoutMetaDataList = loadIoLayoutMetaData( resourceExpression, ioLazyLoading); 
		    ComponentIoLayoutMetaData componentIoLayoutMetaData = new ComponentIoLayoutMetaData();
		    componentIoLayoutMetaData.setFqId( componentMetaData.getFqId() );
		    componentIoLayoutMetaData.setIoLayoutMetaDataMap( new HashMap());
		    componentIoLayoutMetaData.setUrl( resourceExpression );
		    if( ioLayoutMetaDataList != null ){//아무것도 없더라도 Empty객체 리턴(null아님)
    		    for( Iterator it = ioLayoutMetaDataList.iterator(); it.hasNext(); ){
    		        IoLayoutMetaData ioLayoutMetaData = (IoLayoutMetaData)it.next();
    		        // put returns the entry it replaced. When an id repeats, the earlier layout is
    		        // put back, so the first file processed wins. For example, if a.xio and then
    		        // b.xio both declare id "X", the map keeps a.xio's layout and only an error is
    		        // logged. File.listFiles gives no ordering guarantee, so which file counts as
    		        // first is not fixed.
    		        IIoLayoutMetaData before = (IIoLayoutMetaData)  componentIoLayoutMetaData.getIoLayoutMetaDataMap().put( 
    		            ioLayoutMetaData.getId(), ioLayoutMetaData ); //put함.
    		        if( before != null ){//Id중복이 발생하면 에러 로그만 출력하고 예외를 던지지 않음
    		            componentIoLayoutMetaData.getIoLayoutMetaDataMap().put( 
    		                    before.getId(), before ); //put함.---->중복된 Id중에 처음정의한 것만 살아남도록 함
    		        	if( log.isErrorEnabled() )
    		        		log.error(  
                              "FileIoLayoutMetaDataLoader : load fail. \n" + 
      			            "Duplicated IoLayout Id. <" + componentIoLayoutMetaData.getFqId() + 
      			            "#" + ioLayoutMetaData.getId() + "> @ " + ioLayoutMetaData.getUrl() 
      			            + " and " + before.getUrl() );
    		        }
    		    }
		    }
			return componentIoLayoutMetaData;
		}catch( WrongConfigurationException e ){
		    throw e;
		}catch( Exception e ){
          throw new WrongConfigurationException( "SKFS1003", 
				  new String [] { resourceExpression, "", "" }, e );
		}
    }
    
    /* (non-Javadoc)
     * @see brariza.framework.core.component.IIoLayoutMetaDataLoader#loadIoLayoutMetaData(java.lang.String)
     */
    public IIoLayoutMetaData loadIoLayoutMetaData( String resourceExpression ) throws WrongConfigurationException{
      // Always parses the whole file (lazy = false) and returns that one layout directly, with no
      // duplicate-id check.
      return loadIoLayoutMetaDataImpl( resourceExpression, false );
    }
        
    /**
     * 
     * @param ioLayoutDirPath -  ioLayout 파일들이 위치한 디렉토리 경로 또는 파일 경로
     * @param ioLazyLoading - lazy 여부
     * @return - 로딩한 IoLayoutMetaData 객체에 대한 List
     * @throws WrongConfigurationException
     */
    private List loadIoLayoutMetaData( String ioLayoutDirPath, boolean ioLazyLoading ) throws WrongConfigurationException{
        
        List ioLayoutMetaDataList = new ArrayList();
        
        // The path may name a directory or a single .xio file. A path that does not exist yields
        // an empty list.
        File ioLayoutDir = new File( ioLayoutDirPath);
        
        List ioLayoutFileList = new ArrayList();
        
        findIoLayoutFileList( ioLayoutDir, ioLayoutFileList );
        
        IoLayoutMetaData ioLayoutMetaData = null;
        
        for ( Iterator it = ioLayoutFileList.iterator(); it.hasNext(); ) {
            
            File ioLayoutFile = (File) it.next();
            // If any file fails to parse, the exception ends the whole load, and no partial list
            // is returned.
            ioLayoutMetaData = loadIoLayoutMetaDataImpl( ioLayoutFile.getAbsolutePath(), ioLazyLoading );
            ioLayoutMetaDataList.add( ioLayoutMetaData );
        }
        
        return ioLayoutMetaDataList;
    }

    /**
     * 디렉토리 또는 파일에서 *.xio 파일들만 로딩하도록 함.
     * @param file
     * @param list
     */
    private void findIoLayoutFileList( File file, List list ){
        
        // A missing path is skipped silently, without an error.
        if ( file.exists() ) {
            
            if ( file.isDirectory() ) {
                
                File[] files = file.listFiles();
                
                // listFiles returns null when the directory cannot be read, so that case is simply
                // skipped.
                if ( files != null ) {
                    for ( int i = 0; i < files.length; i++ ) {
                        
                        findIoLayoutFileList( files[i], list );
                        
                    }
                }
            } else {
                // Subdirectories are followed without any depth limit. Only regular files ending
                // in ".xio" are collected.
                if (file.isFile() && file.getName().endsWith(IO_LAYOUT_EXT)) {
                    list.add( file );
                }
            }
        }
    }
    
    private IoLayoutMetaData loadIoLayoutMetaDataImpl( String resourceExpression, boolean ioLazyLoading) throws WrongConfigurationException{
		IoLayoutMetaData ioLayoutMetaData = null;
		// A fresh status is made for each file, so an error report names elements from this file
		// only.
		ParsingStatus status = new ParsingStatus();
		try{
			File file = new File( resourceExpression);
			
	        // The lazy branch keeps only the id, name and fixedLengthXd found outside <layout>. No
	        // field layout is built.
	        if ( ioLazyLoading ) {
	            ioLayoutMetaData = new FileIoLayoutMetaDataPlainScanner().parse( file, encoding );
	            ioLayoutMetaData.setUrl( resourceExpression );
	            ioLayoutMetaData.setIoLazyLoading( ioLazyLoading );
	        } else {
				InputStream is = null;
				
				try{
					is = new BufferedInputStream( new FileInputStream( resourceExpression) );
					SAXBuilder builder = new SAXBuilder();
					Document doc = builder.build( is);
					
					Element root = doc.getRootElement();
					// Any root element not named "io" is rejected before an IoLayoutMetaData is
					// created.
					if( !"io".equals( root.getName() ))
						throw new WrongConfigurationException( 
							 new String [] {resourceExpression},
							  new RuntimeException( "Component document for IoLayout must have root element with name 'iolayout'" ) );
					ioLayoutMetaData = new IoLayoutMetaData();
					
					ioLayoutMetaData.setId( root.getAttributeValue( "id" ) );
					ioLayoutMetaData.setComponentFqId( root.getChildText( "componentFqId" ) );
					ioLayoutMetaData.setName( root.getChildText( "name" ) );
					ioLayoutMetaData.setDescription( 
					    root.getChildText( "description" ) );
					ioLayoutMetaData.setFixedLength( 
					    CodeConstants.isYes( root.getChildText( "fixedLengthXd" ) ) );
					
					ioLayoutMetaData.setUrl( resourceExpression );
					ioLayoutMetaData.setIoLazyLoading( ioLazyLoading );
					
					Element layoutElement = root.getChild("layout");
					// When <layout> is absent, setIoMetaData is skipped and no field layout is
					// attached. When it is present, the parse receives the layout's fixed-length
					// flag and isInput = true.
					if(layoutElement != null){
					    ioLayoutMetaData.setIoMetaData( parseIoMetaData( layoutElement, ioLayoutMetaData.isFixedLength(), true, status ) );
					}
				}finally{
					// Close failures are swallowed, so they cannot replace the parse result or the
					// exception already in flight.
					if( is != null ){
						try{
							is.close();
						}catch( Exception e ){
						}
					}
				}
	        }
			return ioLayoutMetaData;
		}catch( IOException e ){
			throw new WrongConfigurationException( new String [] {resourceExpression}, e );
		}catch( JDOMException e ){
			throw new WrongConfigurationException( new String [] {resourceExpression}, e );
		}catch( Exception e ){
		    // MetaDataLoadingException and other runtime failures end up here. The message names
		    // the last element parsed successfully and the element being parsed when the failure
		    // occurred.
		    Element lastSuccessElement = status.getLastSuccessElement();
		    Element currentElement = status.getCurrentElement();
            throw new WrongConfigurationException( "SKFS1003", 
			    new String [] { resourceExpression, 
                    ( lastSuccessElement == null ? "" : getCanonicalName( lastSuccessElement ) ), 
                    ( currentElement == null ? "" : getCanonicalName( currentElement ) ) }, e );
		}
    }
    
    @Override
    protected RecordSetMetaData parseRecordSetMetaData(
            Element recordSetElement, boolean isFixedLength, boolean isInput, final ParsingStatus status) {
        // A null parent marks a top-level record set. Nested ones receive their enclosing rsMeta
        // through the overload below.
        return parseRecordSetMetaData( null, recordSetElement, isFixedLength, isInput, status );
    }
    
    protected RecordSetMetaData parseRecordSetMetaData(final RecordSetMultiMetaData parent, Element recordSetElement, boolean isFixedLength, 
            boolean isInput, final ParsingStatus status){
    	
        // The element is recorded before any parsing, so a failure inside this record set is
        // reported against it.
        status.setCurrentElement( recordSetElement );
        
		RecordSetMultiMetaData rsMeta = new RecordSetMultiMetaData();

		rsMeta.setId( readString( recordSetElement.getAttributeValue( "id" )));
		
		rsMeta.setParent( parent );
		
		// A recordCount that is not numeric is ignored silently, and rsMeta keeps its default
		// count. The recordCount-ref value is stored as raw text, unparsed.
		String recordCountAttr = recordSetElement.getAttributeValue( "recordCount" );
		if( recordCountAttr != null ){
		    try{
		        rsMeta.setRecordCount( Integer.parseInt( recordCountAttr ) );
		    }catch( NumberFormatException ignore ){
		    }
		}
        String recordCountRefAttr = recordSetElement.getAttributeValue( "recordCount-ref" );
        if( recordCountRefAttr != null ){
            rsMeta.setRecordCountRef( recordCountRefAttr );
        }

        List children = recordSetElement.getChildren();
		Iterator all = children.iterator();
        FieldMetaData childFieldMeta = null;
        RecordSetMetaData childRsMeta = null;
        // Only "recordSet" and "field" children are read, and all others are ignored. Each child's
        // id is checked against rsMeta before it is added, and a duplicate aborts the parse of the
        // whole file.
        while( all.hasNext()){
			Element eachChild = (Element)all.next();
            String childName = eachChild.getName();
			if( "recordSet".equals( childName )){
                childRsMeta = parseRecordSetMetaData( rsMeta, eachChild, isFixedLength, isInput, status );
                checkDuplicated( rsMeta, childRsMeta.getId(), isInput );
                rsMeta.addFieldMetaData( childRsMeta );
			}else if( "field".equals( childName )){
                childFieldMeta = parseFieldMetaData( eachChild, isFixedLength, isInput, status );
                checkDuplicated( rsMeta, childFieldMeta.getId(), isInput );
                rsMeta.addFieldMetaData( childFieldMeta );
			}
		}
		return rsMeta;
    }
    
    /* (non-Javadoc)
     * @see brariza.framework.core.component.internal.FileMetaDataLazyLoader#checkDuplicated(brariza.framework.core.component.internal.DataSetMetaData, java.lang.String, boolean)
     */
    @Override
    protected void checkDuplicated( DataSetMetaData dataSetMeta, String fieldId, boolean isInput  ){
        // clearDuplicated runs before the throw. MetaDataLoadingException is unchecked, so it
        // reaches the generic catch in loadIoLayoutMetaDataImpl and is wrapped as SKFS1003.
        if( dataSetMeta.checkDuplicated( fieldId )){
            dataSetMeta.clearDuplicated();
            throw new MetaDataLoadingException( "Duplicated Field <" + fieldId + ">." );
        }
    }
    
    /* (non-Javadoc)
     * @see brariza.framework.core.component.internal.FileMetaDataLazyLoader#checkDuplicated(brariza.framework.core.component.internal.RecordSetMetaData, java.lang.String, boolean)
     */
    @Override
    protected void checkDuplicated( RecordSetMetaData recordSetMeta, String fieldId , boolean isInput) {
        if( recordSetMeta.checkDuplicated( fieldId )){
            recordSetMeta.clearDuplicated();
            // A RecordSetMultiMetaData is named in the message by its fqId, and any other record
            // set by its plain id.
            if( recordSetMeta instanceof RecordSetMultiMetaData) {
                throw new MetaDataLoadingException( "Duplicated Field <" + fieldId + "> of RecordSet<" + ((RecordSetMultiMetaData)recordSetMeta).getFqId() + ">." );
            }else{
                throw new MetaDataLoadingException( "Duplicated Field <" + fieldId + "> of RecordSet<" + recordSetMeta.getId() + ">." );       
            }
        }

    }
}
