-- Sample users and roles for login (passwords as stored; compared by DefaultAuthManager)
INSERT INTO SKF_USER (LOGIN_ID, EMPLOYEE_ID, USER_NAME, LOGIN_PASSWORD, PASSWORD_EXPIRE_DATE) VALUES ('admin', 'E0001', 'Administrator', 'admin123', '99991231');
INSERT INTO SKF_USER (LOGIN_ID, EMPLOYEE_ID, USER_NAME, LOGIN_PASSWORD, PASSWORD_EXPIRE_DATE) VALUES ('user01', 'E0002', 'User One', 'user01pw', '99991231');

INSERT INTO SKF_ROLE (ROLE_ID, ROLE_NAME) VALUES ('ADMIN', 'Administrator');
INSERT INTO SKF_ROLE (ROLE_ID, ROLE_NAME) VALUES ('USER', 'User');

INSERT INTO SKF_USER_ROLE (LOGIN_ID, ROLE_ID) VALUES ('admin', 'ADMIN');
INSERT INTO SKF_USER_ROLE (LOGIN_ID, ROLE_ID) VALUES ('admin', 'USER');
INSERT INTO SKF_USER_ROLE (LOGIN_ID, ROLE_ID) VALUES ('user01', 'USER');

-- JakartaFileUploadManager root directory, AsyncCommand request queue (JNDI name)
INSERT INTO SKF_CONFIGURATION (CONFIG_KEY, CONFIG_VALUE, WAS_INSTANCE_ID) VALUES
('component.upload.directory', 'target/upload/files', NULL),
('online.async.jms.request.Queue', 'java:comp/env/jms/brariza/AsyncRequestQueue', NULL);
INSERT INTO SKF_CONFIGURATION (CONFIG_KEY, CONFIG_VALUE, WAS_INSTANCE_ID) VALUES
('online.async.jms.queueConnectionFactory', 'java:comp/env/jms/brariza/QueueConnectionFactory', NULL);

-- Messages of the channel's commands
INSERT INTO SKF_MESSAGE (ID, LOCALE_XD, TYPE_XD, NAME, REASON, REMARK) VALUES
('SKFI1004', 'ko_KR', 'I', '비동기 요청이 등록되었습니다.', NULL, NULL),
('SKFI1004', 'en_US', 'I', 'The asynchronous request is registered.', NULL, NULL),
('SKFI4008', 'ko_KR', 'I', '첨부 파일 {0} 건을 조회했습니다.', NULL, NULL),
('SKFI4008', 'en_US', 'I', '{0} attached file(s) found.', NULL, NULL),
('SKFE2151', 'ko_KR', 'E', '코드 그룹 [{0}] 에 매핑할 코드가 없습니다.', NULL, NULL),
('SKFE2151', 'en_US', 'E', 'No code to map in code group [{0}].', NULL, NULL),
('SKFE2154', 'ko_KR', 'E', '데이터 매핑 규칙에 맞지 않는 값입니다.', NULL, NULL),
('SKFE2154', 'en_US', 'E', 'The value does not fit its data mapping.', NULL, NULL),
('SKFS4031', 'ko_KR', 'S', 'Behind 메소드를 실행할 수 없습니다: {0}', NULL, NULL),
('SKFS4031', 'en_US', 'S', 'Cannot run the behind method: {0}', NULL, NULL),
('SKFS5013', 'ko_KR', 'S', '파일을 내려받을 수 없습니다: {0}', NULL, NULL),
('SKFS5013', 'en_US', 'S', 'Cannot download the file: {0}', NULL, NULL),
('SKFS5014', 'ko_KR', 'S', '파일을 삭제할 수 없습니다: {0}', NULL, NULL),
('SKFS5014', 'en_US', 'S', 'Cannot delete the file: {0}', NULL, NULL),
('SKFS5015', 'ko_KR', 'S', '로그인 거래 ID 가 없습니다.', NULL, NULL),
('SKFS5015', 'en_US', 'S', 'No transaction id for the login.', NULL, NULL),
('SKFS5016', 'ko_KR', 'S', '로그인 서비스가 사용자 정보(nc_user)를 주지 않았습니다.', NULL, NULL),
('SKFS5016', 'en_US', 'S', 'The login service gave no user (nc_user).', NULL, NULL),
('SKFS5017', 'ko_KR', 'S', '로그인에 실패했습니다: {0}', NULL, NULL),
('SKFS5017', 'en_US', 'S', 'Login failed: {0}', NULL, NULL);
