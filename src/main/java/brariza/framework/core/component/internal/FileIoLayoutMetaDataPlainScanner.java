package brariza.framework.core.component.internal;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * IoLayoutMetaData를 로딩하기 위해 XML Parser(SAXBuilder)를 사용하지않고 텍스트로드해서
 * lazy loading을 지원한다.
 *
 * 각 라인을 검사해서 <layout>과 </layout> 사이의 내용은 로딩하지
 * 않는다.
 *
 * @see  brariza.framework.core.component.internal.FileIoLayoutMetaDataLoader
 */
public class FileIoLayoutMetaDataPlainScanner {

  /**
   * 읽은 한 IoLayoutMetaData
   */
  private IoLayoutMetaData ioLayoutMetaData;

  //현재 layout에 위치하는지 여부
  private boolean layoutProcessing;

  /**
   * IoLayout 메타 정보를 가져온다.
   *
   * @param file - 파일
   * @param encoding - 인코딩
   * @return 읽은 IoLayoutMetaData 객체
   */
  public IoLayoutMetaData parse( File file, String encoding)  throws Exception {

    //파일 열기
    InputStream is = null;
    try {
      is = new FileInputStream( file );
      // Closing the stream in finally also releases the reader wrapped around it.
      return parse( file.getAbsolutePath(), new BufferedReader( new InputStreamReader( is, encoding ) ) );

    } finally {
      if ( is != null ) {
        try {
          is.close();
        } catch ( IOException e ) {
        }
        is = null;
      }
    }
  }

  /**
   * BufferedReader에서 한 행씩 읽어 IoLayoutMetaData 객체를 생성한다.
   *
   * @param fileName - 파일명
   * @param reader 이미 인코딩 정보를 가진 BufferedReader
   * @return 읽은 IoLayoutMetaData 객체
   */
  public IoLayoutMetaData parse( String fileName, BufferedReader reader ) throws Exception{


    String line = null;

    try {

      while( ( line = reader.readLine() ) != null ) {

        // Both markers are tested on every line before the skip. A line holding both "<layout>"
        // and "</layout>" leaves the flag false and is still scanned.
        if( line.contains( "<layout>" ) ) {
          layoutProcessing = true;
        }

        if( line.contains( "</layout>" ) ) {
          layoutProcessing = false;
        }

        //layout 내부는 건너뛴다.
        if( layoutProcessing ) {
          continue;
        }

        // Matches only when the id is written exactly as <io id="...">, using double quotes.
        String ioLayoutId = getValue( "<io id=\"", "\"", line );
        if( ioLayoutId != null ) {
          ioLayoutMetaData = new IoLayoutMetaData();
          ioLayoutMetaData.setId( ioLayoutId );
          ioLayoutMetaData.setIoMetaData( new DataSetMetaData() );
          ioLayoutMetaData.setUrl( fileName );
          ioLayoutMetaData.setIoLazyLoading( true );
        }
        
        String name = getValue( "<name>", "</name>", line );
        if( name != null ) {
        	// The <io id="..."> line must come before <name> and <fixedLengthXd>, because those
        	// values are written into the object created there.
        	ioLayoutMetaData.setName( name );
        }
        
        String fixedLengthXd = getValue( "<fixedLengthXd>", "</fixedLengthXd>", line );
        if( fixedLengthXd != null ) {
        	// Only exactly "1" marks the layout as fixed length.
        	ioLayoutMetaData.setFixedLength( "1".equals( fixedLengthXd ) );
        }
        


        if( line.contains( "</io>" ) ) {
          // Returns at the first </io> without reading further. If no </io> is found, the method
          // returns null.
          return ioLayoutMetaData;
        }
      }

    } catch( IOException e ) {
      System.err.println( "ERROR IN THE LINE : " + line );
      throw e;
    }
    return null;
  }

  /**
   * Returns the text between the first startTag and the next endTag on the same line. For example,
   * "<name>Foo</name>" gives "Foo". A value split across lines gives null.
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
