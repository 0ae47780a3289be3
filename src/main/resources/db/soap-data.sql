-- SOAP 예제 커맨드(DummySoapCommand)의 결과 메시지. NewStandardSoapView 가 resultMessage 의 messageName 으로 쓴다.
INSERT INTO SKF_MESSAGE (ID, LOCALE_XD, TYPE_XD, NAME, REASON, REMARK) VALUES
('SKFI0001', 'ko_KR', 'I', '메시지 목록을 조회했습니다.', NULL, NULL),
('SKFI0001', 'en_US', 'I', 'Message list retrieved.', NULL, NULL);
