package brariza.framework.integration.db;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IRecordSet;
import brariza.framework.integration.ibatis.IRowHandler;

/**
 * IBatis SqlMapClient을 carrier bag 개념으로 감싸기 위한 interface이다. ibatis를 쓰지 않는 다른 data access
 * 프레임웍을 사용할 경우 SqlMapClient가 아닌 javax.sql.DataSource등을 ISqlManager안에 담으면 된다.
 */
public interface ISqlManager extends Cloneable {

    /**
     * 레코드 한 건의 데이터를 Object로 반환한다. 결과값은 리플렉션 등을 이용해 지정한 결과 객체가 아닌 내부에서 새롭게 객체를 생성한다.
     * 
     * @param sqlId
     *            쿼리ID
     * @param parameterObject
     *            파라미터
     * @return the object
     */
    public abstract Object queryForObject(String sqlId, Object parameterObject);

    /**
     * 레코드 한 건의 데이터를 Object로 반환한다. 결과값은 리플렉션 등을 이용해 지정한 결과 객체가 아닌 내부에서 새롭게 객체를 생성한다.
     * 
     * @param sqlId
     *            쿼리ID
     * @param parameterObject
     *            파라미터
     * @param onlineContext
     *            (online / batch) context
     * 
     * @return the object
     */
    public abstract Object queryForObject(String sqlId, Object parameterObject, IOnlineContext onlineContext);

    /**
     * 레코드 한 건의 데이터를 지정한 Object로 반환한다. 결과값을 저장할 resultObject가 {@link DummyDao}일 경우 내부적으로
     * 새롭게 객체를 생성하며, DummyDao가 아닌 객체를 지정할 경우 내부에서 새롭게 객체를 생성할 필요 없이 지정한 객체를 사용한다.
     * 
     * @param sqlId
     *            쿼리ID
     * @param parameterObject
     *            파라미터
     * @param resultObject
     *            결과값
     * @return the object
     */
    public abstract Object queryForObject(String sqlId, Object parameterObject, Object resultObject);

    /**
     * ISqlManager에 지정한 Datasource에 파라미터 객체로 쿼리를 날린 후 쿼리 결과를 지정한 객체에 채우거나 DummyDao로
     * 넘겨 리플렉션 등을 이용해 새로운 객체를 생성하여 반환한다.
     * 
     * @param sqlId
     *            쿼리ID
     * @param parameterObject
     *            파라미터
     * @param onlineContext
     *            (online / batch) context
     * @param resultObject
     *            처리 결과를 담을 객체 resultObject가 Dummy Dao면 새로운 객체를 매번 생성한다.
     * @return the object
     */
    public abstract Object queryForObject(String sqlId, Object parameterObject, IOnlineContext onlineContext, Object resultObject);

    /**
     * 지정한 쿼리를 실행 후 {@link Map}으로 반환한다.
     * 
     * @param sqlId
     *            쿼리ID
     * @param parameterObject
     *            파라미터
     * @return the map<object, object>
     */
    public abstract Map queryForFieldMap(String sqlId, Object parameterObject);

    /**
     * 지정한 쿼리를 실행 후 {@link Map}으로 반환한다.
     * 
     * @param sqlId
     *            쿼리ID
     * @param parameterObject
     *            파라미터
     * @param onlineContext
     *            (online / batch) context
     * @return the map<object, object>
     */
    public abstract Map queryForFieldMap(String sqlId, Object parameterObject, IOnlineContext onlineContext);

    /**
     * 지정한 쿼리를 실행 후 {@link List}형태로 결과를 반환한다.
     * 
     * @param sqlId
     *            쿼리ID
     * @return list
     */
    public abstract List queryForList(String sqlId);

    /**
     * 지정한 쿼리를 실행 후 {@link List}형태로 결과를 반환한다.
     * 
     * @param sqlId
     *            the statement name 쿼리ID
     * @param parameterObject
     *            파라미터
     * @return list
     */
    public abstract List queryForList(String sqlId, Object parameterObject);

    /**
     * Executes the SQL and retuns all rows selected.
     * 
     * @param sqlId
     *            A named SQL select statement to be executed.
     * @param parameterObject
     *            A parameter object. This parameter must be passed in one of
     *            three flavors: <ol> <li><b>Simple</b> - A simple type such as
     *            Integer, String, etc <li><b>Bean</b> - A JavaBean, in which
     *            properties are used for the parameters <li><b>Map</b> - A Map,
     *            in which keys are used for parameter names. Null value is
     *            equivalent to an empty Map. </ol>
     * @param onlineContext
     *            (online / batch) context
     * @return A List of mapped result objects.
     */
    public abstract List queryForList(String sqlId, Object parameterObject, IOnlineContext onlineContext);

    /**
     * 지정한 쿼리를 실행 후 {@link IRecordSet}형태로 결과를 반환한다.
     * 
     * @param sqlId
     *            쿼리ID
     * @param parameterObject
     *            파라미터
     * @return the i record set
     */
    public abstract IRecordSet queryForRecordSet(String sqlId, Object parameterObject);

    /**
     * 지정한 쿼리를 실행 후 {@link IRecordSet}형태로 결과를 반환한다.
     * 
     * @param sqlId
     *            쿼리ID
     * @param parameterObject
     *            파라미터
     * @param onlineContext
     *            (online / batch) context
     * @return the i record set
     */
    public abstract IRecordSet queryForRecordSet(String sqlId, Object parameterObject, IOnlineContext onlineContext);

    /**
     * 지정한 쿼리를 실행 후 {@link IRecordSet}형태로 결과를 반환한다. 실행 결과로 반환된 레코드 셋 중 지정한 페이지 크기만큼만
     * 추출한다.
     * 
     * @param sqlId
     *            쿼리ID
     * @param parameterObject
     *            파라미터
     * @param pageNo
     *            지정한 페이지
     * @param rowPerPage
     *            페이지 크기
     * @return the i record set
     */
    public abstract IRecordSet queryForRecordSet(String sqlId, Object parameterObject, int pageNo, int rowPerPage);

    /**
     * 지정한 쿼리를 실행 후 {@link IRecordSet}형태로 결과를 반환한다. 실행 결과로 반환된 레코드 셋 중 지정한 페이지 크기만큼만
     * 추출한다.
     * 
     * @param sqlId
     *            쿼리ID
     * @param parameterObject
     *            파라미터
     * @param pageNo
     *            지정한 페이지
     * @param rowPerPage
     *            페이지 크기
     * @param onlineContext
     *            (online / batch) context
     * @return the i record set
     */
    public abstract IRecordSet queryForRecordSet(String sqlId, Object parameterObject, int pageNo, int rowPerPage, IOnlineContext onlineContext);

    /**
     * 지정한 쿼리를 실행 후 {@link Map}으로 반환한다. Map의 key값은 쿼리의 결과셋에서 지정한 필드로 설정한다.
     * 
     * @param sqlId
     *            쿼리ID
     * @param parameterObject
     *            파라미터
     * @param keyProperty
     *            쿼리 결과셋의 맵으로 변환하고자 하는 필드이름
     * @return the map<object, object>
     */
    public abstract Map queryForMap(String sqlId, Object parameterObject, String keyProperty);

    /**
     * 지정한 쿼리를 실행 후 {@link Map}으로 반환한다. Map의 key값은 쿼리의 결과셋에서 지정한 필드로 설정한다.
     * 
     * @param sqlId
     *            쿼리ID
     * @param parameterObject
     *            파라미터
     * @param onlineContext
     *            (online / batch) context
     * @param keyProperty
     *            쿼리 결과셋의 맵으로 변환하고자 하는 필드이름
     * @return the map<object, object>
     */
    public abstract Map queryForMap(String sqlId, Object parameterObject, IOnlineContext onlineContext, String keyProperty);

    /**
     * 지정한 쿼리를 실행 후 {@link Map}으로 반환한다. Map의 key값과 value값은 쿼리의 결과셋에서 지정한 필드로 설정한다.
     * 
     * @param sqlId
     *            쿼리ID
     * @param parameterObject
     *            파라미터
     * @param keyProperty
     *            쿼리 결과셋의 맵으로 변환하고자 하는 key 필드 이름
     * @param valueProperty
     *            쿼리 결과셋의 맵으로 변환하고자 하는 value 필드 이름
     * @return the map<object, object>
     */
    public abstract Map queryForMap(String sqlId, Object parameterObject, String keyProperty, String valueProperty);

    /**
     * 지정한 쿼리를 실행 후 {@link Map}으로 반환한다. Map의 key값과 value값은 쿼리의 결과셋에서 지정한 필드로 설정한다.
     * 
     * @param sqlId
     *            쿼리ID
     * @param parameterObject
     *            파라미터
     * @param onlineContext
     *            (online / batch) context
     * @param keyProperty
     *            쿼리 결과셋의 맵으로 변환하고자 하는 key 필드 이름
     * @param valueProperty
     *            쿼리 결과셋의 맵으로 변환하고자 하는 value 필드 이름
     * @return the map<object, object>
     */
    public abstract Map queryForMap(String sqlId, Object parameterObject, IOnlineContext onlineContext, String keyProperty, String valueProperty);

    /**
     * 지정한 쿼리를 실행 후 데이터 처리 중간에 사용자가 작성한 클래스를 이용해서 사용자가 쿼리 결과셋을 분석할 수 있도록 도와주는 메소드이다.
     * List 형태로 호출자에게 결과를 넘겨준다.
     * 
     * @param sqlId
     *            쿼리ID
     * @param parameterObject
     *            파라미터
     * @param rowHandler
     *            데이터를 처리하고자 하는 사용자 클래스
     * @return the list
     */
    public abstract List queryForListWithRowHandler(String sqlId, Object parameterObject, IRowHandler rowHandler);

    /**
     * 지정한 쿼리를 실행 후 데이터 처리 중간에 사용자가 작성한 클래스를 이용해서 사용자가 쿼리 결과셋을 분석할 수 있도록 도와주는 메소드이다.
     * List 형태로 호출자에게 결과를 넘겨준다.
     * 
     * @param sqlId
     *            쿼리ID
     * @param parameterObject
     *            파라미터
     * @param onlineContext
     *            (online / batch) context
     * @param rowHandler
     *            데이터를 처리하고자 하는 사용자 클래스
     * @return the list
     */
    public abstract List queryForListWithRowHandler(String sqlId, Object parameterObject, IOnlineContext onlineContext, IRowHandler rowHandler);

    /**
     * 지정한 쿼리를 실행 후 데이터 처리 중간에 사용자가 작성한 클래스를 이용해서 사용자가 쿼리 결과셋을 분석할 수 있도록 도와주는 메소드이다.
     * queryForObjectWithRowHandler를 사용시 iterate 대그를 넣어서 쿼리 작성시 결과셋이 array나 collection
     * 구조체인 경우에만 유효하다. 단 쿼리에 <%iterate%>, </%iterate%> 구문만이 존재하여야만 한다.
     * iterate 대그 내부로 사용자가 원하는 데이터를 처리할 수 있도록 조작하여 결과셋에 대한 처리를 할 수 있도록 한다.
     * 
     * 단, 결과 Object 를 직접 변경하여 반환하므로, 다른 쓰레드에서는 사용되지 않아야 함
     * <p>
     * <pre>
     * &lt;%iterate%&gt;
     * 	&lt;%
     * 	IterateAttribute iterateAttr = (IterateAttribute) ((HashMap) userContext).get(IBatisConstants.iterateAttribute);
     * 	ResultSet rs = (ResultSet) ((HashMap) userContext).get(IBatisConstants.resultSet);
     * 
     * 	if (!iterateAttr.isFirst()) {
     * 		stringBuffer.append(",");
     * 	}
     * 
     * 	if (!iterateAttr.isEnd()) {
     * 		stringBuffer.append(foo.get("fooId"));
     * 	} else {
     * 		stringBuffer.append(foo.get("fooId"));
     * 	}
     * 	%&gt;
     * &lt;%/iterate%&gt;
     * </pre>
     * 
     * </p>
     * 
     * @param sqlId
     *            쿼리ID
     * @param parameterObject
     *            파라미터
     * @param rowHandler
     *            데이터를 처리하고자 하는 사용자 클래스
     * @return the object
     */
    public abstract Object queryForObjectWithRowHandler(String sqlId, Object parameterObject, IRowHandler rowHandler);

    /**
     * 지정한 쿼리를 실행 후 데이터 처리 중간에 사용자가 작성한 클래스를 이용해서 사용자가 쿼리 결과셋을 분석할 수 있도록 도와주는 메소드이다.
     * 
     * @param sqlId
     *            쿼리ID
     * @param parameterObject
     *            파라미터
     * @param onlineContext
     *            (online / batch) context
     * @param rowHandler
     *            데이터를 처리하고자 하는 사용자 클래스
     * @return the object
     */
    public abstract Object queryForObjectWithRowHandler(String sqlId, Object parameterObject, IOnlineContext onlineContext, IRowHandler rowHandler);

    /**
     * 지정한 쿼리를 실행 후 데이터 처리 중간에 사용자가 작성한 클래스를 이용해서 사용자가 쿼리 결과셋을 분석할 수 있도록 도와준다.
     * queryWithRowHandler 기본적인 개념은 queryForObjectWithRowHandler와 동일하나 결과셋이 array나
     * collection이 아니여도 사용가능하다.
     * 
     * @param sqlId
     *            쿼리ID
     * @param parameterObject
     *            파라미터
     * @param rowHandler
     *            데이터를 처리하고자 하는 사용자 클래스
     */
    public abstract void queryWithRowHandler(String sqlId, Object parameterObject, IRowHandler rowHandler);

    /**
     * 지정한 쿼리를 실행 후 데이터 처리 중간에 사용자가 작성한 클래스를 이용해서 사용자가 쿼리 결과셋을 분석할 수 있도록 도와준다.
     * queryWithRowHandler 기본적인 개념은 queryForObjectWithRowHandler와 동일하나 결과셋이 array나
     * collection이 아니여도 사용가능하다.
     * 
     * @param sqlId
     *            쿼리ID
     * @param parameterObject
     *            파라미터
     * @param onlineContext
     *            (online / batch) context
     * @param rowHandler
     *            데이터를 처리하고자 하는 사용자 클래스
     */
    public abstract void queryWithRowHandler(String sqlId, Object parameterObject, IOnlineContext onlineContext, IRowHandler rowHandler);

    /**
     * 이 SqlManager가 참조하고 있는 <code>javax.sql.DataSource</code>객체를 반환한다.
     * 
     * @return the data source
     */
    public abstract DataSource getDataSource();

    /**
     * 해당 insert 쿼리를 실행한다.
     * 
     * @param sqlId
     *            쿼리ID
     * @param parameterObject
     *            쿼리 파라미터(쿼리 내부의 ?부분을 대체한다.)
     * @return Object executionResult 쿼리 수행후 결과값.
     */
    public abstract Object insert(String sqlId, Object parameterObject);

    /**
     * 해당 insert 쿼리를 실행한다.
     * 
     * @param sqlId
     *            쿼리ID
     * @param parameterObject
     *            쿼리 파라미터(쿼리 내부의 ?부분을 대체한다.)
     * @param onlineContext
     *            (online / batch) context
     * @return Object executionResult 쿼리 수행후 결과값.
     */
    public abstract Object insert(String sqlId, Object parameterObject, IOnlineContext onlineContext);

    /**
     * 해당 delete 쿼리를 실행한다.
     * 
     * @param sqlId
     *            쿼리ID
     * @param parameterObject
     *            쿼리 파라미터(쿼리 내부의 ?부분을 대체한다.)
     * @return int executionResult 쿼리 수행후 결과값.
     */
    public abstract int delete(String sqlId, Object parameterObject);

    /**
     * 해당 delete 쿼리를 실행한다.
     * 
     * @param sqlId
     *            쿼리ID
     * @param parameterObject
     *            쿼리 파라미터(쿼리 내부의 ?부분을 대체한다.)
     * @param onlineContext
     *            (online / batch) context
     * @return int executionResult 쿼리 수행후 결과값.
     */
    public abstract int delete(String sqlId, Object parameterObject, IOnlineContext onlineContext);

    /**
     * 해당 update 쿼리를 실행한다.
     * 
     * @param sqlId
     *            쿼리ID
     * @param parameterObject
     *            쿼리 파라미터(쿼리 내부의 ?부분을 대체한다.)
     * @return int executionResult 쿼리 수행후 결과값.
     */
    public abstract int update(String sqlId, Object parameterObject);

    /**
     * 해당 update 쿼리를 실행한다.
     * 
     * @param sqlId
     *            쿼리ID
     * @param parameterObject
     *            쿼리 파라미터(쿼리 내부의 ?부분을 대체한다.)
     * @param onlineContext
     *            (online / batch) context
     * @return int executionResult 쿼리 수행후 결과값.
     */
    public abstract int update(String sqlId, Object parameterObject, IOnlineContext onlineContext);

    /**
     * 트랜잭션을 시작한다.
     */
    public abstract void startSession();

    /**
     * 트랜잭션을 지정한 isolation level로 시작한다.
     * 
     * @param transactionIsolationLevel
     *            트랜잭션 격리레벨
     */
    public abstract void startSession(int transactionIsolationLevel);

    /**
     * 트랜잭션을 commit한다.
     */
    public abstract void commit();

    /**
     * 트랜잭션을 종료한다.
     */
    public abstract void endSession();

    /**
     * start a batch statement that can be executed later with a call to
     * executeBatch
     */
    public abstract void beginBatch();

    /**
     * executes several statements at once
     */
    public abstract void endBatch();

    /**
     * call stored procedure
     * 
     * @param sqlId
     *            쿼리ID
     * @param params
     *            파라메터 맵
     * @param onlineContext
     *            (online / batch) context
     * @return procedure 처리 결과 값
     */
    public abstract Object executeProcedure(String sqlId, Map params, IOnlineContext onlineContext);

    /**
     * prepared statement string 을 리턴한다.
     * 
     * @param sqlId
     *            쿼리ID
     * @param parameterObject
     *            파라미터
     * @return prepared statement 문자열
     */
    public abstract String getPreparedString(String sqlId, Object parameterObject);
}
