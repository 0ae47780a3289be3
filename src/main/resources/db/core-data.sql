-- 폼 요청 경로(StdCommand, 서비스 호출, 예제 컴포넌트)가 보여주는 메시지. 기본 로케일은 ko_KR (pom.xml 의 surefire argLine, .mvn/jvm.config)
INSERT INTO SKF_MESSAGE (ID, LOCALE_XD, TYPE_XD, NAME, REASON, REMARK) VALUES
('SKFS4058', 'ko_KR', 'I', '정상 처리되었습니다.', NULL, NULL),
('SKFS4058', 'en_US', 'I', 'Processed successfully.', NULL, NULL),
('SKFS1001', 'ko_KR', 'S', '요청을 처리할 커맨드나 뷰가 없습니다.', NULL, NULL),
('SKFS1001', 'en_US', 'S', 'No command or view for the request.', NULL, NULL),
('SKFS1014', 'ko_KR', 'S', '서비스 호출 중 오류가 발생했습니다: {0} ({1})', NULL, NULL),
('SKFS1014', 'en_US', 'S', 'Service call failed: {0} ({1})', NULL, NULL),
('SKFS1005', 'ko_KR', 'S', '업무 컴포넌트 처리 중 오류가 발생했습니다.', NULL, NULL),
('SKFS1005', 'en_US', 'S', 'The business component failed.', NULL, NULL),
('SKFS1051', 'ko_KR', 'S', '거래 통제로 중지된 거래입니다.', NULL, NULL),
('SKFS1051', 'en_US', 'S', 'The transaction is stopped by transaction control.', NULL, NULL),
('SKFS1052', 'ko_KR', 'S', '거래 통제 조건에 따라 중지된 거래입니다.', NULL, NULL),
('SKFS1052', 'en_US', 'S', 'The transaction is stopped by a transaction control condition.', NULL, NULL),
('SKFE4011', 'ko_KR', 'E', '거래 ID [{0}] 에 해당하는 업무 메소드가 없습니다.', NULL, NULL),
('SKFE4011', 'en_US', 'E', 'No business method for transaction id [{0}].', NULL, NULL),
('EXME#####', 'ko_KR', 'E', '예제 업무 예외입니다.', NULL, NULL),
('EXME#####', 'en_US', 'E', 'Example business exception.', NULL, NULL);
