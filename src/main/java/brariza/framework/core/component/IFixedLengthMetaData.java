package brariza.framework.core.component;

/**
 * 입출력 전문 레이아웃에 FLMetaData 객체들을 정의하기 위해 설정하는 값들과 관련된 상수 정의 인터페이스이다.
 *  
 *
 */
public interface IFixedLengthMetaData {
    
    /**
     * short type
     */
        public static final String TYPE_SHORT = "short";
        
        /**
         * int type
         */
        public static final String TYPE_INT = "int";
        
        /**
         * long type
         */
        public static final String TYPE_LONG = "long";
        
        /**
         * double type
         */
        public static final String TYPE_DOUBLE = "double";
        
        /**
         * float type
         */
        public static final String TYPE_FLOAT = "float";
        
        /**
         * String type
         */
        public static final String TYPE_STRING = "string";
        
        /**
         * byte[] type
         */
        public static final String TYPE_BYTEARRAY = "byteArray";
        
        /**
         * BigDecimal type
         */
        public static final String TYPE_BIGDECIMAL = "BigDecimal";
        
        /**
         * varChar type
         */
        public static final String TYPE_VAR_STRING = "varString";
        
        /**
         * varBinary type
         */
        public static final String TYPE_VAR_BINARY = "varBinary";
        
        /**
         * 데이터 유형 ASC코드
         */
        public static final String TYPE_ASC = "asc";
        
        /**
         * 데이터 유형 BIN코드
         */
        public static final String TYPE_BIN = "bin";

        /**
         * 패딩 방향 쪽 (0-왼쪽)
         */
        public static final int PADDING_LEFT = 0;
        
        /**
         * 패딩 방향 쪽 (1-오른쪽)
         */
        public static final int PADDING_RIGHT = 1;
        
        
        /**
         * 고정길이로 처리되는 기본 문자형식을 의미한다.
         * @return 문자길이
         */
        public int getLengthFixed();
        
        /**
         * float타입일 경우 고정길이 필드의 소수점 아래 자료부분의 자리수를 의미한다.
         * @return 소수점아래 자리수
         */
        public int getLengthFixedPointUnderLength();

        /**
         * 데이터유형 ASC/BIN 코드
         *              
         * @return 데이터유형 ASC/BIN 코드
         */
        public String getDataTypeAscBin();

        /**
         * 길이가 모자랄 때 패딩 문자로 채우는 방향
         * 
         * @return 패딩 방향
         */
        public int getPadding();

        /**
         * 패딩 문자
         * 
         * @return padChar
         */
        public char getPadChar();

        /**
         * 필드 데이터 타입
         * @return 데이터 타입
         */
        public String getType();

        /**
         * 고정길이 길이를 가변적으로 처리할 필드를 지정한다
         * @return 길이 참조
         */
        public String getLengthRef();
        
        /**
         * 원래 지정된 패딩 문자 값
         * @return 원래 패딩 문자 값
         */
        public String getPadCharOriginal();
        

    }
