-- Core services seed rows
INSERT INTO SKF_CODE_GROUP (GROUP_XD, GROUP_NAME) VALUES ('SKF0311', 'Cache items');

INSERT INTO SKF_CODE (GROUP_XD, CODE_XD, LOCALE_XD, NAME, ALIAS, ATTR01, DISPLAY_INDEX, USE_ABLE_FLAG_XD, USE_FROM_DATE, USE_TO_DATE) VALUES
('SKF0311', 'code',               'ko_KR', '코드',           'CODE',    NULL, 1, '1', '20000101', '99991231'),
('SKF0311', 'code',               'en_US', 'Code',           'CODE',    NULL, 1, '1', '20000101', '99991231'),
('SKF0311', 'message',            'ko_KR', '메시지',         'MSG',     NULL, 2, '1', '20000101', '99991231'),
('SKF0311', 'message',            'en_US', 'Message',        'MSG',     NULL, 2, '1', '20000101', '99991231'),
('SKF0311', 'parameter',          'ko_KR', '파라미터',       'PARAM',   NULL, 3, '1', '20000101', '99991231'),
('SKF0311', 'parameter',          'en_US', 'Parameter',      'PARAM',   NULL, 3, '1', '20000101', '99991231'),
('SKF0311', 'locale-parameter',   'ko_KR', '다국어 파라미터', 'LPARAM',  NULL, 4, '1', '20000101', '99991231'),
('SKF0311', 'locale-parameter',   'en_US', 'Locale param',   'LPARAM',  NULL, 4, '1', '20000101', '99991231'),
('SKF0311', 'configuration',      'ko_KR', '환경설정',       'CONFIG',  NULL, 5, '1', '20000101', '99991231'),
('SKF0311', 'configuration',      'en_US', 'Configuration',  'CONFIG',  NULL, 5, '1', '20000101', '99991231'),
('SKF0311', 'was-instance',       'ko_KR', 'WAS 인스턴스',   'WAS',     NULL, 6, '1', '20000101', '99991231'),
('SKF0311', 'was-instance',       'en_US', 'WAS instance',   'WAS',     NULL, 6, '1', '20000101', '99991231'),
('SKF0311', 'label',              'ko_KR', '레이블',         'LABEL',   NULL, 7, '1', '20000101', '99991231'),
('SKF0311', 'label',              'en_US', 'Label',          'LABEL',   NULL, 7, '1', '20000101', '99991231'),
('SKF0311', 'notificationConfig', 'ko_KR', '알림설정',       'NOTI',    NULL, 8, '1', '20000101', '99991231'),
('SKF0311', 'notificationConfig', 'en_US', 'Notification',   'NOTI',    NULL, 8, '1', '20000101', '99991231'),
('SKF0311', 'centerCut',          'ko_KR', '센터컷',         'CC',      NULL, 9, '1', '20000101', '99991231'),
('SKF0311', 'centerCut',          'en_US', 'Center cut',     'CC',      NULL, 9, '1', '20000101', '99991231');

INSERT INTO SKF_MESSAGE (ID, LOCALE_XD, TYPE_XD, NAME, REASON, REMARK) VALUES
('SKFE4001', 'ko_KR', 'E', '중복된 데이터가 있습니다.', '같은 키의 데이터가 이미 있습니다.', NULL),
('SKFE4001', 'en_US', 'E', 'Duplicate data exists.', 'A row with the same key exists.', NULL),
('SKFE4003', 'ko_KR', 'E', '조회된 데이터가 없습니다.', NULL, NULL),
('SKFE4003', 'en_US', 'E', 'No data found.', NULL, NULL),
('SKFE4005', 'ko_KR', 'E', '처리된 데이터가 없습니다.', NULL, NULL),
('SKFE4005', 'en_US', 'E', 'No row was affected.', NULL, NULL),
('SKFS1025', 'ko_KR', 'S', '등록되지 않은 컴포넌트입니다: {0}', NULL, NULL),
('SKFS1025', 'en_US', 'S', 'Component is not registered: {0}', NULL, NULL),
('SKFS1050', 'ko_KR', 'S', 'MBean 속성 설정 실패: 도메인={0}, MBean={1}, 속성={2}', NULL, NULL),
('SKFS1050', 'en_US', 'S', 'Failed to set MBean attribute: domain={0}, MBean={1}, attribute={2}', NULL, NULL);

INSERT INTO SKF_PARAMETER (JOB_GROUP_XD, PARAM_KEY, PARAM_VALUE, PARAM_NAME, PARAM_DESC) VALUES
('SKF9000', 'system.name', 'BrariZa', 'system.name', '시스템 이름');

INSERT INTO SKF_LOCALE_PARAMETER (PARAM_KEY, LOCALE_XD, PARAM_VALUE) VALUES
('system.title', 'ko_KR', '브라리자 프레임워크'),
('system.title', 'en_US', 'BrariZa framework');

INSERT INTO SKF_CONFIGURATION (CONFIG_KEY, CONFIG_VALUE, WAS_INSTANCE_ID) VALUES
('locale.supported', 'ko_KR,en_US', NULL);

INSERT INTO SKF_WAS_INSTANCE (WAS_INSTANCE_ID, WAS_INSTANCE_NAME, WAS_INSTANCE_SYS_NAME, WAS_INSTANCE_ENG_NAME, INSTANCE_KIND_XD, INSTANCE_ROLE_XD,
    WAS_KIND_XD, WAS_VERSION_NO, SERVER_NAME, SERVER_IP_ADDRESS, SERVER_PORT_NO, APPLICATION_NAMES, NC_JMX_PORT, DEFERRED_YN, CONTROL_YN) VALUES
('brariza', 'BrariZa', 'brariza', 'BrariZa', '01', '01', 'JT', '9.4', 'localhost', '127.0.0.1', '8080', 'brariza', 0, 'N', 'Y');

INSERT INTO SKF_LABEL (LABEL_ID, LOCALE_XD, NAME, SHORT_NAME1, SHORT_NAME2) VALUES
('LBL_CODE', 'ko_KR', '코드', '코드', 'CD'),
('LBL_CODE', 'en_US', 'Code', 'Cd', 'C'),
('LBL_NAME', 'ko_KR', '이름', '명', 'NM'),
('LBL_NAME', 'en_US', 'Name', 'Nm', 'N');

INSERT INTO SKF_NOTIFICATION_GROUP (GROUP_ID, GROUP_NAME, APP_REGEX, MSG_REGEX, NOTIFY_MODE) VALUES
('OPERATOR', 'Operators', '.*', NULL, 'E'),
('SAMPLE', 'Sample owners', 'Example.*', 'SKFE.*', 'A');

INSERT INTO SKF_NOTIFICATION_RECEIVER (GROUP_ID, RECEIVER_ID, RECEIVER_NAME, MOBILE_YN, MOBILE_ADDR, EMAIL_YN, EMAIL_ADDR) VALUES
('OPERATOR', 'admin', 'Administrator', 'Y', '010-0000-0000', 'Y', 'admin@localhost'),
('SAMPLE', 'admin', 'Administrator', 'N', '010-0000-0000', 'Y', 'admin@localhost'),
('SAMPLE', 'dev', 'Developer', 'Y', '010-1111-1111', 'N', 'dev@localhost');

-- 예제 컴포넌트(ExampleSlsBean.component)의 EJB 홈: 여기서 바인딩되는 홈은 stubs/ 의 SessionBeanHome 이다 (WEB-INF/jetty-env.xml)
INSERT INTO SKF_ONLINE_COMPONENT (COMPONENT_ID, COMPONENT_NAME, PACKAGE_NAME, JNDI_NAME) VALUES
('framework.core.biz.ExampleSlsBean', 'ExampleSlsBean', 'brariza.stubs.ejb', 'java:comp/env/ejb/brariza/ExampleSlsBean');
