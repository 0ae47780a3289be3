-- Screen tag seed rows: a menu tree (ADMIN is the admin role and sees every menu), buttons, screens
INSERT INTO SKF_MENU (MENU_ID, LOCALE_XD, PARENT_ID, NAME, USE_ABLE_FLAG_XD, DISPLAY_INDEX, EXECUTE_URL, EXECUTE_TARGET) VALUES
('MAIN',        'ko_KR', NULL,     '메인 메뉴',   '1', 1, NULL, NULL),
('MAIN',        'en_US', NULL,     'Main menu',   '1', 1, NULL, NULL),
('SAMPLE',      'ko_KR', 'MAIN',   '예제',        '1', 1, NULL, NULL),
('SAMPLE',      'en_US', 'MAIN',   'Samples',     '1', 1, NULL, NULL),
('SAMPLE_FORM', 'ko_KR', 'SAMPLE', '요청 폼',     '1', 1, '/sample/form.do', '_self'),
('SAMPLE_FORM', 'en_US', 'SAMPLE', 'Request form', '1', 1, '/sample/form.do', '_self'),
('SAMPLE_ECHO', 'ko_KR', 'SAMPLE', '에코',        '1', 2, '/sample/echo.do?nc_trId=ECHO0001', '_self'),
('SAMPLE_ECHO', 'en_US', 'SAMPLE', 'Echo',        '1', 2, '/sample/echo.do?nc_trId=ECHO0001', '_self'),
('SAMPLE_OLD',  'ko_KR', 'SAMPLE', '이전 예제',   '0', 3, '/sample/old.do', '_self'),
('SAMPLE_OLD',  'en_US', 'SAMPLE', 'Old sample',  '0', 3, '/sample/old.do', '_self'),
('ADMIN',       'ko_KR', 'MAIN',   '관리',        '1', 2, NULL, NULL),
('ADMIN',       'en_US', 'MAIN',   'Administration', '1', 2, NULL, NULL),
('ADMIN_CACHE', 'ko_KR', 'ADMIN',  '캐시',        '1', 1, '/channel/admin/cache', '_blank'),
('ADMIN_CACHE', 'en_US', 'ADMIN',  'Cache',       '1', 1, '/channel/admin/cache', '_blank');

INSERT INTO SKF_ROLE_MENU (ROLE_ID, MENU_ID) VALUES
('USER', 'MAIN'), ('USER', 'SAMPLE'), ('USER', 'SAMPLE_FORM'), ('USER', 'SAMPLE_ECHO'), ('USER', 'SAMPLE_OLD');

INSERT INTO SKF_BUTTON (BUTTON_ID, LOCALE_XD, NAME, ONCLICK_FUNCTION_NAME, SOURCE_FOLDER, SOURCE_FILE_NAME) VALUES
('BTN_SEARCH', 'ko_KR', '조회',        'search()', NULL, NULL),
('BTN_SEARCH', 'en_US', 'Search',      'search()', NULL, NULL),
('BTN_CODE',   'ko_KR', 'L{LBL_CODE}', NULL, NULL, NULL),
('BTN_CODE',   'en_US', 'L{LBL_CODE}', NULL, NULL, NULL),
('BTN_CLOSE',  'ko_KR', '닫기',        'window.close()', '/ext/images', 'close.gif'),
('BTN_CLOSE',  'en_US', 'Close',       'window.close()', '/ext/images', 'close.gif');

INSERT INTO SKF_SCREEN (SCREEN_ID, LOCALE_XD, NAME) VALUES
('SCR_SAMPLE', 'ko_KR', '예제 화면'),
('SCR_SAMPLE', 'en_US', 'Sample screen');
