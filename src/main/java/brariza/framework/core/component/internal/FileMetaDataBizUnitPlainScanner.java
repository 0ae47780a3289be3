package brariza.framework.core.component.internal;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

import brariza.framework.core.CodeConstants;
import brariza.framework.core.component.IComponentMetaData;
import brariza.framework.core.component.IMethodMetaData;

/**
 * BizUnit메타 정보를 로딩하기 위해 XML Parser(SAXBuilder)를 사용하지않고 텍스트로드해서
 * lazy loading을 지원한다.
 * 
 * <method>과 </method> 사이에서는 메쏘드의 기본 정보만 읽고
 * 나머지는 lazy loading 대상으로 남겨둔다. 
 */
public class FileMetaDataBizUnitPlainScanner {

  // 읽을 파일명
  private String fileName = null;
  
  // 현재 로딩하는 bizUnit Id
  private String bizUnitId = null;
  
  // 현재 method에 위치하는지 여부
  private boolean methodProcessing = false;
  
  // 현재 method가 fixedLength인지 여부
  private boolean fixedLength = false;

  // fixedLengthXd 태그가 옴
  private boolean metFixedLengthTag = false;

  // 읽은 한 메쏘드 메타 정보
  private MethodMetaData mmd = null;

  
  /**
   * BizUnit 및 메쏘드 메타 정보를 가져온다.
   * 
   * @param file - 파일
   * @param encoding - 인코딩
   * @param componentMetaData - BizUnit과 관련된 컴포넌트 정보
   * @param methodMetaDataMap - 결국 컴포넌트 정보에 할당될 메쏘드 정보 
   * @return 마지막으로 처리 중이던 메쏘드 메타 정보
   */
  public MethodMetaData parse( File file, String encoding, IComponentMetaData componentMetaData, Map methodMetaDataMap ) throws IOException{

    InputStream is = null;
    try {
      is = new FileInputStream( file );
      // Set before scanning so every method records the file it came from.
      fileName = file.getAbsolutePath();
      
      parse( new BufferedReader( new InputStreamReader( is, encoding ) ), componentMetaData, methodMetaDataMap );
      
      // Null unless the file ended inside a method that was never closed.
      return mmd;
      
    } finally {
      if( is != null ) {
        try {
          is.close();
        } catch( IOException e ) {
        }
        is = null;
      }
    }
  }

  
  /**
   * BizUnit 및 메쏘드 메타 정보를 가져온다.
   * 
   * @param reader - 읽을 BufferedReader
   * @param componentMetaData - BizUnit과 관련된 컴포넌트 정보
   */
  public void parse( BufferedReader reader, IComponentMetaData componentMetaData, Map methodMetaDataMap ) throws IOException{

    String line = null;
    
    try {
      
      while( ( line = reader.readLine() ) != null ) {
        
        // bizUnit
        if( line.contains( "<bizUnit" ) ) {
          
          // Takes the first id=" on the line. This check runs even while inside a method.
          String id = getValue( "id=\"", "\"", line );
          if( id != null ) {
            bizUnitId = id;
          }
        }
        
        // method에 위치한 경우에만 처리
        if( methodProcessing ) {
          // While a method is open, lines bypass the "<method" and "</bizUnit>" checks. Tags on
          // the same line as "<method id=...>" are therefore never passed to processMethod.
          processMethod( line, methodMetaDataMap );
          continue;
        }
        
        // method를 만난 경우에는 해당 메쏘드의 메타 정보를 생성한다.
        if( line.contains( "<method" ) ) {
          
          String id = getValue( "id=\"", "\"", line );
          if( id != null ) {
            
            methodProcessing = true;
            
            mmd = new MethodMetaData();
            mmd.setBizUnitId( bizUnitId );
            mmd.setComponentMetaData( componentMetaData );
            mmd.setId( id );
            mmd.setUrl( fileName );
            mmd.setLazyLoading( true );
          }
        }
      
        // Scanning stops at </bizUnit>; any remaining lines are not read.
        if( line.contains( "</bizUnit>" ) ) {
          return ;
        }
      }
      
    } catch(IOException e) {
      System.err.println("ERROR IN THE LINE : " + line);
      throw e;
    }
  }

  
  /**
   * 메쏘드 영역의 한 행을 처리하고, </method>를 만나면 메쏘드 메타 정보를 저장한다.
   * 
   * @param line - 값 읽을 행
   * @param methodMetaDataMap
   */
  protected void processMethod( String line, Map methodMetaDataMap ) {
    
    // methodName 처리
    String methodName = getValue( "<methodName>", "</methodName>", line );
    if( methodName != null ) {
      mmd.setMethodName( methodName );
    }
    
    // transactionId 처리
    String transactionId = getValue( "<transactionId>", "</transactionId>", line );
    if( transactionId != null ) {
      mmd.setTransactionId( transactionId );
    }
    
    // webserviceOpen 처리
    String webServiceOpenXd = getValue( "<webServiceOpenXd>", "</webServiceOpenXd>", line );
    if( webServiceOpenXd != null ) {
      mmd.setWebserviceOpen(CodeConstants.isYes(webServiceOpenXd));
    }
    
    //fixedLengthXd 태그가 한 번이라도 나온적이 없을 때
    if( !metFixedLengthTag ) {

      // fixedLengthXd 처리
      String fixedLengthXd = getValue( "<fixedLengthXd>", "</fixedLengthXd>", line );
      // The first fixedLengthXd tag within the same method wins; later ones are ignored. If no tag
      // appears, mmd keeps its default.
      if( fixedLengthXd != null ) { // 기본적인 <fixedLengthXd> </fixedLengthXd>태그 존재하고 
        fixedLength = CodeConstants.isYes( fixedLengthXd );
        mmd.setFixedLengthed( fixedLength );
        metFixedLengthTag = true;
      }// 빈 <fixedLengthXd/> 태그는 고정길이가 아닌 것으로 처리한다.
      else if ( line.contains( "<fixedLengthXd/>" ) ) {
        fixedLength = false;
        mmd.setFixedLengthed( fixedLength );        
        metFixedLengthTag = true;
      }
    }

    // 메쏘드 메타 정보의 끝으로 판단한다.
    if( line.contains( "</method>" ) ) {
      
      methodProcessing = false;
      
      // 관리 구조에 추가
      IMethodMetaData before = ( IMethodMetaData ) methodMetaDataMap.put( mmd.getTransactionId(), mmd );  //put함.
      // Re-registering the same method (same component fq id, bizUnit id and method id) replaces
      // the entry silently.
      if( before != null 
  	    	// 같은 메쏘드가 다시 등록된 경우는 중복으로 보지 않는다.
  	    	&& !( before.getComponentMetaData().getFqId().equals( mmd.getComponentMetaData().getFqId() )
  	    			&& before.getBizUnitId().equals( mmd.getBizUnitId() )
  	    			&& before.getId().equals( mmd.getId() ) ) ){
            final MetaDataLoadingException e = new MetaDataLoadingException( 
                "Duplicated Transaction Id. <" + mmd.getTransactionId() + "> @ " + 
                mmd.getBizUnitId() + "." + mmd.getId() + "()" + " and " + before.getBizUnitId() + "." + before.getId() + "()" );
        	// The new method is stored as a failed entry carrying the exception, and scanning
        	// continues. The earlier entry is dropped from the map.
        	FailedMethodMetaData failed = new FailedMethodMetaData( mmd );
        	failed.setCause( e );
            methodMetaDataMap.put( mmd.getTransactionId(), failed );
      }
      
      // Resets per-method state so the next method starts clean.
      metFixedLengthTag = false;
      mmd = null;
    }
    
    return;
  }
  
  /**
   * 시작 태그와 끝 태그 사이의 값을 가져온다. 
   * 
   * @param startTag - 시작 태그
   * @param endTag - 끝 태그
   * @param line - 값을 가져올 행
   * @return 태그 사이의 값, 없으면 null
   */
  private String getValue( String startTag, String endTag, String line ) {
    int start = line.indexOf( startTag );
    if( start > -1 ) {
      int offset = start + startTag.length();
      int end = line.indexOf( endTag, offset );
      if( end > -1 ) {
        return line.substring( offset, end );
      }
    }
    return null;
  }
}
