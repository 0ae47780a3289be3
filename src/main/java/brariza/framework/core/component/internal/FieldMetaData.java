/*
 * Mutable holder for one input/output field's settings: data type and format, mandatory and limit
 * rules for input, length bounds, formatting, data mapping, encryption, and the fixed-length
 * layout values (fixed length, fractional length, pad character, padding). Nothing is checked or
 * derived when a value is set. Every property is plain storage behind a getter and setter, apart
 * from isEncrypted, which interprets encryptTypeXd.
 */
package brariza.framework.core.component.internal;

import brariza.framework.core.component.IMethodIoFieldMetaData;

public class FieldMetaData implements IMethodIoFieldMetaData{
	
	//프로퍼티 값
	protected String id = null;
	protected String dataTypeXd = null;
	protected String dataFormat = null;
	//입력 인자 처리용
	protected String inMandatoryXd = null;
	protected String inMandatoryLogic = null;
	protected String inLimitTypeXd = null;
	protected String inLimitLogic = null;
	/**
	 * The bounds default to the int extremes, so a field whose bounds are never set reports the
	 * widest range, MIN_VALUE to MAX_VALUE, from getInMinLength and getInMaxLength.
	 */
	protected int inMinLength = Integer.MIN_VALUE;
	protected int inMaxLength = Integer.MAX_VALUE;
	
	//포매팅
	protected String formattingLogic = null;
	/**
	 * Unlike the other string properties, formattingXd starts as "00" rather than null, so
	 * getFormattingXd returns that value until setFormattingXd replaces it.
	 */
	protected String formattingXd = "00";
	
	//데이터 매핑
	protected String dataMappingXd = null;
	protected String dataMappingLogic = null;

	//보안
	protected String encryptTypeXd = null;
	
	/**
	 * Read and written through getDataTypeAscBin and setDataTypeAscBin, whose names do not match
	 * this field's name.
	 */
	private String dataTypeInAscOrBinary;
	/**
	 * Left unset, padding is 0.
	 */
	private int padding;
	
	public String getId() {
		return this.id;
	}
	public String getFormattingLogic() {
		return this.formattingLogic;
	}
	public String getFormattingXd() {
		return this.formattingXd;
	}
	public String getDataTypeXd() {
		return this.dataTypeXd;
	}
	public String getInLimitLogic() {
		return this.inLimitLogic;
	}
	public String getInLimitTypeXd() {
		return this.inLimitTypeXd;
	}
	public String getInMandatoryLogic() {
		return this.inMandatoryLogic;
	}
	public String getInMandatoryXd() {
		return this.inMandatoryXd;
	}
	public int getInMaxLength() {
		return this.inMaxLength;
	}
	public int getInMinLength() {
		return this.inMinLength;
	}

	public void setDataTypeXd(String dataTypeXd) {
		this.dataTypeXd = dataTypeXd;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setInLimitLogic(String limitLogic) {
		this.inLimitLogic = limitLogic;
	}

	public void setInLimitTypeXd(String limitTypeXd) {
		this.inLimitTypeXd = limitTypeXd;
	}

	public void setInMandatoryLogic(String mandatoryLogic) {
		this.inMandatoryLogic = mandatoryLogic;
	}

	public void setInMandatoryXd(String mandatoryXd) {
		this.inMandatoryXd = mandatoryXd;
	}

	public void setInMaxLength(int maxLength) {
		this.inMaxLength = maxLength;
	}

	public void setInMinLength(int minLength) {
		this.inMinLength = minLength;
	}

	public void setFormattingLogic(String formattingLogic) {
		this.formattingLogic = formattingLogic;
	}

	public void setFormattingXd(String formattingXd) {
		this.formattingXd = formattingXd;
	}

	public String getDataMappingXd() {
		return dataMappingXd;
	}

	public void setDataMappingXd(String dataMappingXd) {
		this.dataMappingXd = dataMappingXd;
	}

	public String getDataMappingLogic() {
		return dataMappingLogic;
	}

	public void setDataMappingLogic(String dataMappingLogic) {
		this.dataMappingLogic = dataMappingLogic;
	}
	
	/**
	   * @return format
	   */
	  public String getDataFormat(){
	    return dataFormat;
	  }
	  
	  /**
	   * @param dataFormat to set
	   */
	  public void setDataFormat( String dataFormat){
	    this.dataFormat = dataFormat;
	  }
	  
	  
	  /**
	   * The comparisons are exact and case-sensitive. "true" gives true and "false" gives false.
	   * Any other non-empty value gives true, so "FALSE" or "X" counts as encrypted. Null or ""
	   * gives false.
	   */
	  public boolean isEncrypted(){
		  
		  if( "true".equals( encryptTypeXd )){
			  return true;
		  }else if( "false".equals( encryptTypeXd )){
			  return false;
		  }else if( encryptTypeXd != null && encryptTypeXd.length() > 0 ){
			  return true;
		  }else{
			  return false;
		  }
	  }
	  public String getEncryptTypeXd() {
		return encryptTypeXd;
	  }
	  public void setEncryptTypeXd(String encryptTypeXd) {
		this.encryptTypeXd = encryptTypeXd;
	  }
	

   /**
    * lengthFixed stays -1 until setLengthFixed is called. lengthFixedPointUnderLength starts at 0,
    * and padChar starts as a space.
    */
   private int lengthFixed = -1; //일반필드용
   private int lengthFixedPointUnderLength = 0; //소숫점이하길이 처리용
   private char padChar = ' ';
   private String type;
   private String lengthRef;
   
   /**
    * @return the dataTypeInAscOrBinary
    */
   public String getDataTypeAscBin() {
       return dataTypeInAscOrBinary;
   }
   
   /**
    * 
    * @param type - ASCII 또는 Binary 데이터 타입을 지정한다.
    */
   public void setDataTypeAscBin( String type ){
       dataTypeInAscOrBinary = type;
   }
   
   /**
    * @return the padding
    */
   public int getPadding() {
       return padding;
   }
   
   /**
    * @param padding set
    */
   public void setPadding( int padding ){
       this.padding = padding;
   }
   
   /**
    * @return the lengthFixed
    */
   public int getLengthFixed(){
       return lengthFixed;
   }

   /**
    * @param length to set
    */
   public void setLengthFixed( int length ){
       lengthFixed = length;
   }

   /**
    * @return the lengthFixedPointUnderLength 
    */
   public int getLengthFixedPointUnderLength(){
       return this.lengthFixedPointUnderLength;
   }
   
   /**
    * @param length to set
    */
   public void setLengthFixedPointUnderLength( int length ){
       this.lengthFixedPointUnderLength = length;
   }   
   
   /**
    * @return the padChar
    */
   public char getPadChar(){
       return padChar;
   }

   /**
    * @param padChar to set
    */
   public void setPadChar( char padChar ){
       this.padChar = padChar;
   }

   public String getType() {
   	return type;
   }
   public void setType(String type) {
   	this.type = type;
   }

   public String getLengthRef() {
   	return lengthRef;
   }
   public void setLengthRef(String lengthRef) {
   	this.lengthRef = lengthRef;
   }
   
  // 변환 전 원래 패드 문자 값
  public String padCharOriginal;
  /**
   * padCharOriginal is public, so callers can read or assign it directly as well as through these
   * accessors. It is a String kept apart from the char padChar.
   */
  public String getPadCharOriginal(){
  	return padCharOriginal;
  }
  public void setPadCharOriginal( String padCharOriginal ){
  	this.padCharOriginal = padCharOriginal;
  }
	/**
	 * Declared after the accessors above. It is only read and written through getName and setName.
	 */
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
