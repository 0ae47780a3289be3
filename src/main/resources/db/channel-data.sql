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
