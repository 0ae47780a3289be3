-- 예제 컴포넌트(core.biz.sample)의 테이블: ExampleBizUnit.echo 의 insert (xsql/ExampleBizUnit.xsql)
CREATE TABLE EXAMPLE_ECHO (
	ECHO_TIME TIMESTAMP
);
